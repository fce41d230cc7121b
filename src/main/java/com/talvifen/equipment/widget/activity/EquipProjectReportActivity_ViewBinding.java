/*
 * Binds the activity's ButterKnife-annotated views and handlers. The constructor looks up each id
 * in the source view, assigns the view to the matching activity field, and forwards page-select
 * and click events to the activity's methods. unbind nulls those fields and detaches the listeners
 * it added. Views are looked up at construction, so the content layout must already be set.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipProjectReportActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private EquipProjectReportActivity target;

  /**
   * The bound views are kept so unbind can detach the listeners attached to them.
   */
  private View vpContentView;
  private ViewPager.OnPageChangeListener vpContentPageChangeListener;
  private View tvProjectView;
  private View tvPeopleView;
  private View llFilterView;

  @UiThread
  public EquipProjectReportActivity_ViewBinding(EquipProjectReportActivity target) {
    // With no source given, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipProjectReportActivity_ViewBinding(final EquipProjectReportActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or has the wrong type, naming the field in the
    // message.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_pr_title, "field 'ctTitle'", CommonTitle.class);
    view = Utils.findRequiredView(source, R.id.vp_st_content, "field 'vpContent' and method 'onPageChanged'");
    target.vpContent = Utils.castView(view, R.id.vp_st_content, "field 'vpContent'", ViewPager.class);
    vpContentView = view;
    // Only onPageSelected is forwarded; the scroll callbacks do nothing.
    vpContentPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageChanged(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(vpContentPageChangeListener);
    view = Utils.findRequiredView(source, R.id.tv_pr_project, "field 'tvProject' and method 'onClickProject'");
    target.tvProject = Utils.castView(view, R.id.tv_pr_project, "field 'tvProject'", TextView.class);
    tvProjectView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been released, so rapid double taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pr_people, "field 'tvPeople' and method 'onClickPeople'");
    target.tvPeople = Utils.castView(view, R.id.tv_pr_people, "field 'tvPeople'", TextView.class);
    tvPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPeople();
      }
    });
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_pr_filter, "field 'tvFilter'", TextView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_pr_filter, "field 'ivFilter'", ImageView.class);
    target.ivFilterArrow = Utils.findRequiredViewAsType(source, R.id.iv_pr_filter_arrow, "field 'ivFilterArrow'", ImageView.class);
    target.llTopStrip = Utils.findRequiredViewAsType(source, R.id.ll_pr_function_strip, "field 'llTopStrip'", LinearLayout.class);
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_di_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
    // The filter container is bound only for its click handler, with no activity field.
    view = Utils.findRequiredView(source, R.id.ll_pr_filter, "method 'onFilter'");
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipProjectReportActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.vpContent = null;
    target.tvProject = null;
    target.tvPeople = null;
    target.tvFilter = null;
    target.ivFilter = null;
    target.ivFilterArrow = null;
    target.llTopStrip = null;
    target.pbciLoading = null;

    ((ViewPager) vpContentView).removeOnPageChangeListener(vpContentPageChangeListener);
    // The saved listener reference is needed to remove exactly the listener that was added, and is
    // then dropped.
    vpContentPageChangeListener = null;
    vpContentView = null;
    // Clearing the click listeners drops their references to the activity.
    tvProjectView.setOnClickListener(null);
    tvProjectView = null;
    tvPeopleView.setOnClickListener(null);
    tvPeopleView = null;
    llFilterView.setOnClickListener(null);
    llFilterView = null;
  }
}

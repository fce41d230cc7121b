/*
 * Binds the report activity's views and handlers. The constructor looks up each required view,
 * assigns it to the activity's field, and attaches click listeners that call onFilter,
 * onClickInspect and onClickMaintain. It also adds a page-change listener that forwards selected
 * pages to onPageChanged. The views that receive listeners are kept here so unbind can detach
 * exactly those listeners; unbind clears the activity's fields as well and may run only once.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipCompanyReportActivity_ViewBinding implements Unbinder {
  private EquipCompanyReportActivity target;

  private View view2131494148;

  private View view2131494150;

  private View view2131494151;

  private View view2131494529;

  private ViewPager.OnPageChangeListener view2131494529PageChangeListener;

  @UiThread
  public EquipCompanyReportActivity_ViewBinding(EquipCompanyReportActivity target) {
    // This form binds against the activity window's decor view, so every id is searched across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipCompanyReportActivity_ViewBinding(final EquipCompanyReportActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, and the description text names the field and method in
    // that error.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_cr_title, "field 'ctTitle'", CommonTitle.class);
    view = Utils.findRequiredView(source, R.id.tv_cr_company, "field 'tvCompany' and method 'onFilter'");
    target.tvCompany = Utils.castView(view, R.id.tv_cr_company, "field 'tvCompany'", TextView.class);
    view2131494148 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls onFilter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cr_inspect, "field 'tvInspect' and method 'onClickInspect'");
    target.tvInspect = Utils.castView(view, R.id.tv_cr_inspect, "field 'tvInspect'", TextView.class);
    view2131494150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInspect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cr_maintain, "field 'tvMaintain' and method 'onClickMaintain'");
    target.tvMaintain = Utils.castView(view, R.id.tv_cr_maintain, "field 'tvMaintain'", TextView.class);
    view2131494151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMaintain();
      }
    });
    target.llTopStrip = Utils.findRequiredViewAsType(source, R.id.ll_cr_top, "field 'llTopStrip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vp_cr_content, "field 'vpContent' and method 'onPageChanged'");
    target.vpContent = Utils.castView(view, R.id.vp_cr_content, "field 'vpContent'", ViewPager.class);
    view2131494529 = view;
    // Only onPageSelected forwards to the activity. The scroll callbacks are left empty.
    view2131494529PageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageChanged(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131494529PageChangeListener);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipCompanyReportActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.tvCompany = null;
    target.tvInspect = null;
    target.tvMaintain = null;
    target.llTopStrip = null;
    target.vpContent = null;

    // Listeners are removed through the kept view references rather than the activity fields,
    // which are already null here. The page-change listener is removed with the same stored
    // instance that was added.
    view2131494148.setOnClickListener(null);
    view2131494148 = null;
    view2131494150.setOnClickListener(null);
    view2131494150 = null;
    view2131494151.setOnClickListener(null);
    view2131494151 = null;
    ((ViewPager) view2131494529).removeOnPageChangeListener(view2131494529PageChangeListener);
    view2131494529PageChangeListener = null;
    view2131494529 = null;
  }
}

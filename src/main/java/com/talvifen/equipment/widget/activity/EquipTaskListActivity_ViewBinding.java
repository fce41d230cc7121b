/*
 * Binds the task list screen's title, SlidingTabLayout and ViewPager into an
 * EquipTaskListActivity, sends taps on the filter text to onFilter, and loads frequencyArray from
 * resources. unbind nulls the three views and detaches the filter listener but leaves
 * frequencyArray set. It throws if called twice.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.flyco.tablayout.SlidingTabLayout;

public class EquipTaskListActivity_ViewBinding implements Unbinder {
  private EquipTaskListActivity target;

  private View view7f090288;

  @UiThread
  public EquipTaskListActivity_ViewBinding(EquipTaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipTaskListActivity_ViewBinding(final EquipTaskListActivity target, View source) {
    this.target = target;

    View view;
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_ett_title, "field 'ctTitle'", CommonTitle.class);
    target.stlTab = Utils.findRequiredViewAsType(source, R.id.stl_ett_tab, "field 'stlTab'", SlidingTabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_ett_content, "field 'vpContent'", ViewPager.class);
    // The filter control is a click target only, with no activity field, so its view is kept here
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_ett_filter, "method 'onFilter'");
    view7f090288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter();
      }
    });
    // The resource read comes after every view lookup. A missing view therefore throws before
    // frequencyArray is assigned.
    Context context = source.getContext();
    target.frequencyArray = context.getResources().getStringArray(R.array.equip_frequencies);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipTaskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.stlTab = null;
    target.vpContent = null;

    view7f090288.setOnClickListener(null);
    view7f090288 = null;
  }
}

/*
 * Binds the completion-rate activity's four views from the source view and makes the title
 * container call onShowTitleFilter on click. unbind clears those fields and the click listener,
 * and it throws if called twice.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;

public class EquipCompletionRateActivity_ViewBinding implements Unbinder {
  private EquipCompletionRateActivity target;

  private View view2131493552;

  @UiThread
  public EquipCompletionRateActivity_ViewBinding(EquipCompletionRateActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipCompletionRateActivity_ViewBinding(final EquipCompletionRateActivity target,
      View source) {
    this.target = target;

    View view;
    target.llTitleBack = Utils.findRequiredViewAsType(source, R.id.ll_st_back, "field 'llTitleBack'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_st_title, "field 'llTitle' and method 'onShowTitleFilter'");
    target.llTitle = Utils.castView(view, R.id.ll_st_title, "field 'llTitle'", LinearLayout.class);
    // The title view is kept so unbind can clear its click listener after the activity's field has
    // been set to null.
    view2131493552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowTitleFilter();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_st_title, "field 'tvTitle'", TextView.class);
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcv_ecr_content, "field 'rcvContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipCompletionRateActivity target = this.target;
    // target also marks whether binding is live: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitleBack = null;
    target.llTitle = null;
    target.tvTitle = null;
    target.rcvContent = null;

    view2131493552.setOnClickListener(null);
    view2131493552 = null;
  }
}

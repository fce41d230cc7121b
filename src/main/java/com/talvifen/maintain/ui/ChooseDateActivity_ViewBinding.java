/*
 * Connects ChooseDateActivity's annotated fields and click handler to its views. The constructor
 * looks up each required view, assigns the text fields, and puts a debouncing listener on the
 * confirm text and on both date rows; each listener forwards to the activity's onClick. The
 * clicked views are kept so that unbind can detach their listeners and null the activity's fields.
 * Bindings can be released only once.
 */
package com.talvifen.maintain.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;

public class ChooseDateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already released.
   */
  private ChooseDateActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View view2131494142;

  private View view2131493553;

  private View view2131493518;

  @UiThread
  public ChooseDateActivity_ViewBinding(ChooseDateActivity target) {
    // Binds against the window's decor view, so IDs anywhere in the content view are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDateActivity_ViewBinding(final ChooseDateActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    // tv_confirm is both a field and a click target, so it is looked up once as a View, cast for
    // the field, and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    view2131494142 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'onClick'");
    view2131493553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'onClick'");
    view2131493518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDateActivity target = this.target;
    // A second call throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners stops the views and the activity from keeping references
    // to each other after unbinding.
    target.tvTitle = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvConfirm = null;

    view2131494142.setOnClickListener(null);
    view2131494142 = null;
    view2131493553.setOnClickListener(null);
    view2131493553 = null;
    view2131493518.setOnClickListener(null);
    view2131493518 = null;
  }
}

/*
 * Connects EquipVerifyReasonActivity's title, reason field and attachment list to views found in a
 * source view tree. It also sends debounced clicks on the submit view to onSubmit. The
 * one-argument constructor uses the window's decor view as the source. unbind clears the fields
 * and the submit listener, and can succeed only once.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipVerifyReasonActivity_ViewBinding implements Unbinder {
  private EquipVerifyReasonActivity target;

  /**
   * Keeps the submit view so unbind can detach its click listener.
   */
  private View view2131494375;

  @UiThread
  public EquipVerifyReasonActivity_ViewBinding(EquipVerifyReasonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipVerifyReasonActivity_ViewBinding(final EquipVerifyReasonActivity target,
      View source) {
    this.target = target;

    View view;
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_vr_title, "field 'ctTitle'", CommonTitle.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_vr_reason, "field 'etReason'", EditText.class);
    target.rcvAttachment = Utils.findRequiredViewAsType(source, R.id.rcv_vr_attachment, "field 'rcvAttachment'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_vr_submit, "method 'onSubmit'");
    view2131494375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipVerifyReasonActivity target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.etReason = null;
    target.rcvAttachment = null;

    view2131494375.setOnClickListener(null);
    view2131494375 = null;
  }
}

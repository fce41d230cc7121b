/*
 * Binds the dispatch screen's title, receiver label and description field, found under one root
 * view. It wires the submit button to the activity's onSubmit through a debouncing listener.
 * unbind nulls those fields, removes the button's listener and throws if it is called a second
 * time.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDispatchActivity_ViewBinding implements Unbinder {
  private EquipDispatchActivity target;

  /**
   * The submit button has no activity field, so this reference is the only way for unbind to
   * remove its listener.
   */
  private View viewSubmit;

  @UiThread
  public EquipDispatchActivity_ViewBinding(EquipDispatchActivity target) {
    // Binding against the decor view requires setContentView to have run already, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipDispatchActivity_ViewBinding(final EquipDispatchActivity target, View source) {
    this.target = target;

    View view;
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_d_title, "field 'ctTitle'",
        CommonTitle.class);
    target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_d_receiver, "field 'tvReceiver'",
        TextView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_d_desc, "field 'etDesc'",
        EditText.class);
    // Bound only for its handler; a missing id throws with a message that names onSubmit.
    view = Utils.findRequiredView(source, R.id.btn_d_submit, "method 'onSubmit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first turns a second unbind into an IllegalStateException rather than a
    // repeated release.
    EquipDispatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.tvReceiver = null;
    target.etDesc = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}

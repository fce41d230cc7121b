/*
 * Binds the suggestion form's title, attachment list, type label and three text inputs into an
 * EquipSuggestionActivity, and sends taps on the suggestion-type row to its onChooseType method.
 * The one-argument constructor looks views up in the activity window's decor view and hands off to
 * the two-argument one, which does all the binding. unbind reverses this: it nulls the fields and
 * detaches the row's listener, and it may run only once.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipSuggestionActivity_ViewBinding implements Unbinder {
  private EquipSuggestionActivity target;

  /**
   * Holds the suggestion-type row so unbind can remove its listener, because the activity has no
   * field for that row.
   */
  private View view7f090260;

  @UiThread
  public EquipSuggestionActivity_ViewBinding(EquipSuggestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipSuggestionActivity_ViewBinding(final EquipSuggestionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted text names the field in that error, so a layout missing any of these
    // views fails here at bind time rather than on first use.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_s_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvAttachment = Utils.findRequiredViewAsType(source, R.id.rcv_s_attachment, "field 'rcvAttachment'", RecyclerView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_s_type, "field 'tvType'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_s_content, "field 'etContent'", EditText.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.et_s_user, "field 'etUser'", EditText.class);
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_s_tel, "field 'etTel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_s_suggestion_type, "method 'onChooseType'");
    view7f090260 = view;
    // The debouncing listener drops repeated quick taps, so a double tap calls onChooseType once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseType();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipSuggestionActivity target = this.target;
    // target is cleared right after this check, so a second unbind reaches the throw instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvAttachment = null;
    target.tvType = null;
    target.etContent = null;
    target.etUser = null;
    target.etTel = null;

    view7f090260.setOnClickListener(null);
    view7f090260 = null;
  }
}

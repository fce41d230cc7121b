/*
 * Connects the activity's annotated view fields to views in a given root view and clears them
 * again. The constructor looks up each id with ButterKnife's required-view helpers, casts the view
 * where a type is given, and stores it on the target. `unbind` reverses this once and drops the
 * reference to the activity.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipCheckRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by `unbind`, which uses it to detect a second call.
   */
  private EquipCheckRecordActivity target;

  @UiThread
  public EquipCheckRecordActivity_ViewBinding(EquipCheckRecordActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipCheckRecordActivity_ViewBinding(EquipCheckRecordActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a `CommonTitle`, using the quoted field
    // description in the message.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_cr_title, "field 'ctTitle'", CommonTitle.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_cr_content, "field 'tvContent'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_cr_name, "field 'tvName'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_cr_summary, "field 'tvSummary'", TextView.class);
    target.rcvNorms = Utils.findRequiredViewAsType(source, R.id.rcv_cr_norm, "field 'rcvNorms'", RecyclerView.class);
    target.rcvAttachment = Utils.findRequiredViewAsType(source, R.id.rcv_cr_attachment, "field 'rcvAttachment'", RecyclerView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_cr_info, "field 'llInfo'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_cr_content, "field 'llContent'", LinearLayout.class);
    // Bound as a plain View, so no cast or type check is done.
    target.vwNoneData = Utils.findRequiredView(source, R.id.vw_none_data, "field 'vwNoneData'");
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_cr_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipCheckRecordActivity target = this.target;
    // A second `unbind` call fails here because `target` was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be released even if the activity object outlives them.
    target.ctTitle = null;
    target.tvContent = null;
    target.tvName = null;
    target.tvSummary = null;
    target.rcvNorms = null;
    target.rcvAttachment = null;
    target.llInfo = null;
    target.llContent = null;
    target.vwNoneData = null;
    target.pbciLoading = null;
  }
}

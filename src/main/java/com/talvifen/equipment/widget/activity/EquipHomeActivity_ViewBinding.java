/*
 * Connects the home screen's fields to views in its layout and clears them again. The one-argument
 * constructor looks views up under the activity window's decor view. The two-argument constructor
 * resolves seven required views by id and writes them straight into the activity's package-visible
 * fields. unbind nulls each of those fields, and it works only once: a second call throws.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipHomeActivity_ViewBinding implements Unbinder {
  private EquipHomeActivity target;

  @UiThread
  public EquipHomeActivity_ViewBinding(EquipHomeActivity target) {
    // The decor view is the root of the whole window, so any id in the content view can be found
    // from it. Call this only after the activity has set its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipHomeActivity_ViewBinding(EquipHomeActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another class, fails here with an
    // exception that names the field, so the field is never left null.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_eh_title, "field 'ctTitle'", CommonTitle.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_eh_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsv_eh_content, "field 'nsvContent'", NestedScrollView.class);
    target.rcvStatics = Utils.findRequiredViewAsType(source, R.id.rcv_eh_statics, "field 'rcvStatics'", RecyclerView.class);
    target.rcvInspect = Utils.findRequiredViewAsType(source, R.id.rcv_eh_inspect, "field 'rcvInspect'", RecyclerView.class);
    target.rcvMaintain = Utils.findRequiredViewAsType(source, R.id.rcv_eh_maintain, "field 'rcvMaintain'", RecyclerView.class);
    target.rcvMore = Utils.findRequiredViewAsType(source, R.id.rcv_eh_more, "field 'rcvMore'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipHomeActivity target = this.target;
    // Reading target and then clearing it makes unbind one-shot: a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.srlRefresh = null;
    target.nsvContent = null;
    target.rcvStatics = null;
    target.rcvInspect = null;
    target.rcvMaintain = null;
    target.rcvMore = null;
  }
}

/*
 * Connects a DetailOperateAdapter.ViewHolder to its row view by looking up four views by id and
 * assigning them to the holder's fields; unbind clears those fields again.
 */
package com.talvifen.maintain.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;

public class DetailOperateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailOperateAdapter.ViewHolder target;

  @UiThread
  public DetailOperateAdapter$ViewHolder_ViewBinding(DetailOperateAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing or has another type, so the
    // layout must contain all four views.
    target.ivOperateLineTop = Utils.findRequiredViewAsType(source, R.id.iv_operate_line_top, "field 'ivOperateLineTop'", ImageView.class);
    target.ivOperateLineBottom = Utils.findRequiredViewAsType(source, R.id.iv_operate_line_bottom, "field 'ivOperateLineBottom'", ImageView.class);
    target.tvOperateStatus = Utils.findRequiredViewAsType(source, R.id.tv_operate_status, "field 'tvOperateStatus'", TextView.class);
    target.tvOperateTime = Utils.findRequiredViewAsType(source, R.id.tv_operate_time, "field 'tvOperateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailOperateAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivOperateLineTop = null;
    target.ivOperateLineBottom = null;
    target.tvOperateStatus = null;
    target.tvOperateTime = null;
  }
}

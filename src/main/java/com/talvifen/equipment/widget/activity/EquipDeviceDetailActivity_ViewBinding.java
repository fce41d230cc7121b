/*
 * Binds the single title view of the device-detail screen. The constructor finds the view under
 * the decor view and assigns it to ctTitle. unbind clears it exactly once.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDeviceDetailActivity_ViewBinding implements Unbinder {
  private EquipDeviceDetailActivity target;

  @UiThread
  public EquipDeviceDetailActivity_ViewBinding(EquipDeviceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipDeviceDetailActivity_ViewBinding(EquipDeviceDetailActivity target, View source) {
    this.target = target;

    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_ed_title, "field 'ctTitle'", CommonTitle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipDeviceDetailActivity target = this.target;
    // Because target is nulled right after this check, any later unbind call throws here instead
    // of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
  }
}

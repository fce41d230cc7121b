/*
 * Connects the fragment's rcvCards field to the RecyclerView in the inflated layout and clears it
 * again in unbind, which may run only once per binding.
 */
package com.talvifen.equipment.widget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;

public class EquipDeviceCardFragment_ViewBinding implements Unbinder {
  private EquipDeviceCardFragment target;

  @UiThread
  public EquipDeviceCardFragment_ViewBinding(EquipDeviceCardFragment target, View source) {
    this.target = target;

    // The lookup requires the id to exist in source as a RecyclerView; Butter Knife throws
    // otherwise, naming the field in the message.
    target.rcvCards = Utils.findRequiredViewAsType(source, R.id.rcv_edc_cards, "field 'rcvCards'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipDeviceCardFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCards = null;
  }
}

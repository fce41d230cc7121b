/*
 * Finds EquipWebViewActivity's WebView and title view in a source tree, using the decor view when
 * no source is given. No listeners are attached, so unbind only nulls the two fields. A second
 * unbind throws.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipWebViewActivity_ViewBinding implements Unbinder {
  private EquipWebViewActivity target;

  @UiThread
  public EquipWebViewActivity_ViewBinding(EquipWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipWebViewActivity_ViewBinding(EquipWebViewActivity target, View source) {
    this.target = target;

    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_ewv_content, "field 'wvContent'", WebView.class);
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_wv_title, "field 'ctTitle'", CommonTitle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipWebViewActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvContent = null;
    target.ctTitle = null;
  }
}

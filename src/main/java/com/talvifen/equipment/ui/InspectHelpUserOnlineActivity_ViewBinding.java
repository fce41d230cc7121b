/*
 * Binds the activity's title view, looked up by id as a CommonTitle, when constructed, and clears
 * that reference and its own target when unbound.
 */
package com.talvifen.equipment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class InspectHelpUserOnlineActivity_ViewBinding implements Unbinder {
  private InspectHelpUserOnlineActivity target;

  @UiThread
  public InspectHelpUserOnlineActivity_ViewBinding(InspectHelpUserOnlineActivity target) {
    // Uses the window's decor view as the root for the id lookup, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InspectHelpUserOnlineActivity_ViewBinding(InspectHelpUserOnlineActivity target,
      View source) {
    this.target = target;

    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_l_title, "field 'ctTitle'", CommonTitle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InspectHelpUserOnlineActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
  }
}

/*
 * Binds the activity's annotated view fields to views found under a layout root and wires the
 * search field's editor action to onSearch; unbind clears those references and the listener. Each
 * lookup is required, so a missing id or wrong view type fails while the binding is being built.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipRepairListActivity_ViewBinding implements Unbinder {
  private EquipRepairListActivity target;

  private View etQueryView;

  @UiThread
  public EquipRepairListActivity_ViewBinding(EquipRepairListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipRepairListActivity_ViewBinding(final EquipRepairListActivity target, View source) {
    this.target = target;

    View view;
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_rl_title, "field 'ctTitle'", CommonTitle.class);
    view = Utils.findRequiredView(source, R.id.et_rl_query, "field 'etQuery' and method 'onSearch'");
    target.etQuery = Utils.castView(view, R.id.et_rl_query, "field 'etQuery'", EditText.class);
    // Kept so unbind can remove the listener installed below.
    etQueryView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Casts the TextView back to EditText and passes the action id and key event through. The
        // returned boolean decides whether the action is consumed.
        return target.onSearch(Utils.castParam(p0, "onEditorAction", 0, "onSearch", 0, EditText.class), p1, p2);
      }
    });
    target.rcvCards = Utils.findRequiredViewAsType(source, R.id.rcv_rl_cards, "field 'rcvCards'", RecyclerView.class);
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_rl_no_data, "field 'vwNoData'");
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_rl_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipRepairListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.etQuery = null;
    target.rcvCards = null;
    target.vwNoData = null;
    target.pbciLoading = null;

    ((TextView) etQueryView).setOnEditorActionListener(null);
    etQueryView = null;
  }
}

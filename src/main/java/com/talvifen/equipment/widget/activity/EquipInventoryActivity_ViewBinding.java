/*
 * Binds the inventory screen's fields to views and wires the query field's editor action to
 * onQuery. The constructor resolves five required views by id into the activity's fields. It also
 * keeps the query EditText in a field of its own, so that unbind can detach the listener it
 * installed. unbind clears the fields, removes that listener, and throws if it is called a second
 * time.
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

public class EquipInventoryActivity_ViewBinding implements Unbinder {
  private EquipInventoryActivity target;

  private View etQueryView;

  @UiThread
  public EquipInventoryActivity_ViewBinding(EquipInventoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipInventoryActivity_ViewBinding(final EquipInventoryActivity target, View source) {
    this.target = target;

    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_ei_title, "field 'ctTitle'", CommonTitle.class);
    View view;
    // The query view is found and cast in two steps so that one View reference can be kept and
    // also given a listener. The description names both the field and the method, so a missing id
    // reports both.
    target.etQuery = Utils.castView(view = Utils.findRequiredView(source, R.id.et_ei_query, "field 'etQuery' and method 'onQuery'"), R.id.et_ei_query, "field 'etQuery'", EditText.class);
    etQueryView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The listener's TextView is cast to EditText to match onQuery's parameter. onQuery's
        // boolean becomes the listener's result, which tells the framework whether the action was
        // consumed.
        return target.onQuery(Utils.castParam(p0, "onEditorAction", 0, "onQuery", 0, EditText.class), p1, p2);
      }
    });
    target.rcvCards = Utils.findRequiredViewAsType(source, R.id.rcv_ei_cards, "field 'rcvCards'", RecyclerView.class);
    // The no-data view is stored as a plain View, so no type check is made on it.
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_ei_no_data, "field 'vwNoData'");
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_i_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipInventoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first. etQueryView still holds the query view, so the
    // listener can be removed afterwards.
    target.ctTitle = null;
    target.etQuery = null;
    target.rcvCards = null;
    target.vwNoData = null;
    target.pbciLoading = null;

    ((TextView) etQueryView).setOnEditorActionListener(null);
    etQueryView = null;
  }
}

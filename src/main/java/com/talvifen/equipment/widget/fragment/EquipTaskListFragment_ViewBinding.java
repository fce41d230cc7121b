/*
 * Connects an EquipTaskListFragment to its layout. The constructor fills the refresh layout, list,
 * empty-state view and two icon fields, and wires the back icon, the scan icon and the search
 * field to onCloseScan, onScan and onSearch. The three views that get listeners are kept in fields
 * so that unbind can detach those listeners after clearing the fragment's fields.
 */
package com.talvifen.equipment.widget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;

public class EquipTaskListFragment_ViewBinding implements Unbinder {
  private EquipTaskListFragment target;

  /**
   * Back icon, kept only so unbind can remove its click listener.
   */
  private View view2131493412;

  private View view2131493408;

  private View view2131493406;

  @UiThread
  public EquipTaskListFragment_ViewBinding(final EquipTaskListFragment target, View source) {
    this.target = target;

    View view;
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_tl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcv_tl_content, "field 'rcvContent'", RecyclerView.class);
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_tl_no_data, "field 'vwNoData'");
    // Required lookup: a layout lacking this id makes binding throw instead of leaving the field
    // null.
    view = Utils.findRequiredView(source, R.id.iv_tl_back, "field 'ivCloseScanBack' and method 'onCloseScan'");
    target.ivCloseScanBack = Utils.castView(view, R.id.iv_tl_back, "field 'ivCloseScanBack'", ImageView.class);
    view2131493412 = view;
    // The debouncing listener ignores clicks that follow in quick succession, so a double tap runs
    // onCloseScan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tl_scan, "field 'ivScan' and method 'onScan'");
    target.ivScan = Utils.castView(view, R.id.iv_tl_scan, "field 'ivScan'", ImageView.class);
    view2131493408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScan();
      }
    });
    // The search field is looked up only for its listener; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.et_tl_search, "method 'onSearch'");
    view2131493406 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // castParam checks that the editor is an EditText before handing it on; onSearch's boolean
        // tells the editor whether the action was consumed.
        return target.onSearch(Utils.castParam(p0, "onEditorAction", 0, "onSearch", 0, EditText.class), p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipTaskListFragment target = this.target;
    // Because target is cleared first, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.rcvContent = null;
    target.vwNoData = null;
    target.ivCloseScanBack = null;
    target.ivScan = null;

    // The anonymous listeners hold the fragment, so detaching them stops the views from keeping it
    // reachable.
    view2131493412.setOnClickListener(null);
    view2131493412 = null;
    view2131493408.setOnClickListener(null);
    view2131493408 = null;
    ((TextView) view2131493406).setOnEditorActionListener(null);
    view2131493406 = null;
  }
}

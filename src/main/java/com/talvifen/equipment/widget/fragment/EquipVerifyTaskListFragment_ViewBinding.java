/*
 * Connects an EquipVerifyTaskListFragment to its layout. The constructor fills the refresh layout,
 * list, empty-state view and icon fields, and routes taps on the back and scan icons and editor
 * actions on the search field to onCloseScan, onScan and onSearch. The views given listeners are
 * held in fields so that unbind, which may run only once, can detach them.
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

public class EquipVerifyTaskListFragment_ViewBinding implements Unbinder {
  private EquipVerifyTaskListFragment target;

  /**
   * Back icon, held only so unbind can clear its click listener.
   */
  private View view2131493412;

  private View view2131493408;

  private View view2131493406;

  @UiThread
  public EquipVerifyTaskListFragment_ViewBinding(final EquipVerifyTaskListFragment target, View source) {
    this.target = target;

    View view;
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_tl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcv_tl_content, "field 'rcvContent'", RecyclerView.class);
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_tl_no_data, "field 'vwNoData'");
    // Required lookup: a missing id or wrong view type makes binding throw rather than leave a
    // null field.
    view = Utils.findRequiredView(source, R.id.iv_tl_back, "field 'ivCloseScanBack' and method 'onCloseScan'");
    target.ivCloseScanBack = Utils.castView(view, R.id.iv_tl_back, "field 'ivCloseScanBack'", ImageView.class);
    view2131493412 = view;
    // Debouncing drops clicks arriving in quick succession, so one burst of taps calls onCloseScan
    // once.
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
    // The search field is fetched only to attach its listener; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.et_tl_search, "method 'onSearch'");
    view2131493406 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // castParam verifies that the editor is an EditText; onSearch's return value tells the
        // editor whether the action was handled.
        return target.onSearch(Utils.castParam(p0, "onEditorAction", 0, "onSearch", 0, EditText.class), p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipVerifyTaskListFragment target = this.target;
    // Clearing target first means a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.rcvContent = null;
    target.vwNoData = null;
    target.ivCloseScanBack = null;
    target.ivScan = null;

    // The listeners capture the fragment, so removing them ends the views' hold on it.
    view2131493412.setOnClickListener(null);
    view2131493412 = null;
    view2131493408.setOnClickListener(null);
    view2131493408 = null;
    ((TextView) view2131493406).setOnEditorActionListener(null);
    view2131493406 = null;
  }
}

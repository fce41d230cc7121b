/*
 * Binds the ledger screen's title and two text fields, and routes clicks on the branch field, the
 * project field and the scan row to their handlers. Each clicked view is kept in a field of its
 * own, so unbind can remove its listener even though the scan row has no field on the activity.
 * Clicks go through ButterKnife's DebouncingOnClickListener, which ignores a click that follows
 * another too quickly. unbind may run only once.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipLedgerActivity_ViewBinding implements Unbinder {
  private EquipLedgerActivity target;

  private View etBranchView;

  private View etProjectView;

  private View llScanView;

  @UiThread
  public EquipLedgerActivity_ViewBinding(EquipLedgerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipLedgerActivity_ViewBinding(final EquipLedgerActivity target, View source) {
    this.target = target;

    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_l_title, "field 'ctTitle'", CommonTitle.class);
    View view;
    // The branch field is both a bound field and a click source. The view is found once, cast for
    // the field and given a listener.
    target.etBranch = Utils.castView(view = Utils.findRequiredView(source, R.id.et_l_branch, "field 'etBranch' and method 'onChangeBranch'"), R.id.et_l_branch, "field 'etBranch'", EditText.class);
    etBranchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeBranch();
      }
    });
    target.etProject = Utils.castView(view = Utils.findRequiredView(source, R.id.et_l_project, "field 'etProject' and method 'onChangeProject'"), R.id.et_l_project, "field 'etProject'", EditText.class);
    etProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeProject();
      }
    });
    // The scan row is looked up only for its click handler, so its description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.ll_l_scan, "method 'onScan'");
    llScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipLedgerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.etBranch = null;
    target.etProject = null;

    // Listeners are removed through the kept views. By this point the activity's fields are
    // already null, and the scan row was never stored on the activity.
    etBranchView.setOnClickListener(null);
    etBranchView = null;
    etProjectView.setOnClickListener(null);
    etProjectView = null;
    llScanView.setOnClickListener(null);
    llScanView = null;
  }
}

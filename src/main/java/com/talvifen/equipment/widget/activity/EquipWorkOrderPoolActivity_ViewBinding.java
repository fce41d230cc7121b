/*
 * Binds twelve view fields of EquipWorkOrderPoolActivity from a source view tree. It routes clicks
 * on eight views to its handler methods and editor actions on the search field to onSearch, then
 * fills two string-array fields from resources. Each view that gets a listener is kept in its own
 * field so unbind can detach it. unbind nulls all target fields, removes the nine listeners and
 * clears the stored views. It can succeed only once, after which it throws.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipWorkOrderPoolActivity_ViewBinding implements Unbinder {
  private EquipWorkOrderPoolActivity target;

  /**
   * One field per view given a listener, nine in all, read back in unbind to remove each listener.
   */
  private View view2131493775;

  private View view2131493663;

  private View view2131493664;

  private View view2131494106;

  private View view2131494105;

  private View view2131493776;

  private View view2131494486;

  private View view2131494373;

  private View view2131493191;

  @UiThread
  public EquipWorkOrderPoolActivity_ViewBinding(EquipWorkOrderPoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipWorkOrderPoolActivity_ViewBinding(final EquipWorkOrderPoolActivity target,
      View source) {
    this.target = target;

    View view;
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_wop_title, "field 'ctTitle'", CommonTitle.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_wop_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    // These two are bound as plain View, with no type cast.
    target.vwFilter = Utils.findRequiredView(source, R.id.vw_wop_filter, "field 'vwFilter'");
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_wp_no_data, "field 'vwNoData'");
    target.flBatchDispatch = Utils.findRequiredViewAsType(source, R.id.fl_wop_left, "field 'flBatchDispatch'", FrameLayout.class);
    target.rcvActions = Utils.findRequiredViewAsType(source, R.id.rcv_wop_tasks, "field 'rcvActions'", RecyclerView.class);
    target.tvSystem = Utils.findRequiredViewAsType(source, R.id.tv_vtf_system, "field 'tvSystem'", TextView.class);
    target.tvFrequency = Utils.findRequiredViewAsType(source, R.id.tv_vtf_frequency, "field 'tvFrequency'", TextView.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tv_vtf_warning, "field 'tvWarning'", TextView.class);
    target.tvProject = Utils.findRequiredViewAsType(source, R.id.tv_vtf_project, "field 'tvProject'", TextView.class);
    // This view both fills ivCloseScanBack and receives a click handler. castView checks that it
    // is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.iv_wop_back, "field 'ivCloseScanBack' and method 'onCloseScan'");
    target.ivCloseScanBack = Utils.castView(view, R.id.iv_wop_back, "field 'ivCloseScanBack'", ImageView.class);
    view2131493775 = view;
    // A DebouncingOnClickListener drops a click that follows another too quickly, which keeps a
    // handler from running twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseScan();
      }
    });
    // The batch-dispatch icon is stored as a field and calls onBatchDispatch, separate from the
    // tv_wop_batch_dispatch view bound further down.
    view = Utils.findRequiredView(source, R.id.iv_tl_batch_dispatch, "field 'ivBatchDispatch' and method 'onBatchDispatch'");
    target.ivBatchDispatch = Utils.castView(view, R.id.iv_tl_batch_dispatch, "field 'ivBatchDispatch'", ImageView.class);
    view2131493663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatchDispatch();
      }
    });
    // The four filter rows bind only click methods. Their labels are the separate tvFrequency,
    // tvWarning, tvSystem and tvProject fields.
    view = Utils.findRequiredView(source, R.id.ll_vtf_frequency, "method 'onSelectFrequency'");
    view2131493664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFrequency();
      }
    });
    // The warning row calls onSelectPriority.
    view = Utils.findRequiredView(source, R.id.ll_vtf_warning, "method 'onSelectPriority'");
    view2131494106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPriority();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vtf_system, "method 'onSelectSystem'");
    view2131494105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSystem();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vtf_project, "method 'onSelectProject'");
    view2131493776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wop_scan, "method 'onScan'");
    view2131494486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScan();
      }
    });
    // The batch-dispatch text view calls onBatchEdit, not onBatchDispatch.
    view = Utils.findRequiredView(source, R.id.tv_wop_batch_dispatch, "method 'onBatchEdit'");
    view2131494373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatchEdit();
      }
    });
    // The search view gets an editor-action listener instead of a click listener. castParam checks
    // that it is an EditText before passing it to onSearch. onSearch's boolean return tells the
    // framework whether the action was consumed.
    view = Utils.findRequiredView(source, R.id.et_wop_search, "method 'onSearch'");
    view2131493191 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearch(Utils.castParam(p0, "onEditorAction", 0, "onSearch", 0, EditText.class), p1, p2);
      }
    });
    // The frequency and early-warning labels are loaded from resources of the source view's
    // context, after all views are bound.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.frequencies = res.getStringArray(R.array.equip_frequencies);
    target.warnings = res.getStringArray(R.array.equip_early_warning);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipWorkOrderPoolActivity target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.srlRefresh = null;
    target.vwFilter = null;
    target.vwNoData = null;
    target.flBatchDispatch = null;
    target.rcvActions = null;
    target.tvSystem = null;
    target.tvFrequency = null;
    target.tvWarning = null;
    target.tvProject = null;
    target.ivCloseScanBack = null;
    target.ivBatchDispatch = null;

    // Each anonymous listener holds the target activity, so removing the listeners before nulling
    // the stored views stops those views from keeping the activity reachable.
    view2131493775.setOnClickListener(null);
    view2131493775 = null;
    view2131493663.setOnClickListener(null);
    view2131493663 = null;
    view2131493664.setOnClickListener(null);
    view2131493664 = null;
    view2131494106.setOnClickListener(null);
    view2131494106 = null;
    view2131494105.setOnClickListener(null);
    view2131494105 = null;
    view2131493776.setOnClickListener(null);
    view2131493776 = null;
    view2131494486.setOnClickListener(null);
    view2131494486 = null;
    view2131494373.setOnClickListener(null);
    view2131494373 = null;
    ((TextView) view2131493191).setOnEditorActionListener(null);
    view2131493191 = null;
  }
}

/*
 * Looks up the device-info screen's views in a root view and stores them in the activity's
 * package-visible fields, then releases them again in unbind. The one-argument constructor uses
 * the window's decor view as that root and hands off to the two-argument constructor. Three row
 * layouts get debouncing click listeners that forward to the activity's onMaintain, onInspect and
 * onRepair. Those rows are also kept in private fields so unbind can detach the listeners. unbind
 * works once per binding; a second call throws.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDeviceInfoActivity_ViewBinding implements Unbinder {
  private EquipDeviceInfoActivity target;

  /**
   * Held only so unbind can remove the click listeners after the activity's own fields have been
   * nulled.
   */
  private View viewMaintain, viewInspect, viewRepair;

  @UiThread
  public EquipDeviceInfoActivity_ViewBinding(EquipDeviceInfoActivity target) {
    // The decor view is the root of the whole window, so every id is searched in the full
    // hierarchy; this only succeeds once the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipDeviceInfoActivity_ViewBinding(final EquipDeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not of the given class; the quoted text names the
    // field in that error.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_di_title, "field 'ctTitle'",
        CommonTitle.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_di_name, "field 'tvName'",
        TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_di_state, "field 'tvState'",
        TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_di_info, "field 'tvInfo'",
        TextView.class);
    target.tvRecordInspect = Utils.findRequiredViewAsType(source, R.id.tv_di_record_inspect,
        "field 'tvRecordInspect'", TextView.class);
    target.tvRecordMaintain = Utils.findRequiredViewAsType(source, R.id.tv_di_record_maintain,
        "field 'tvRecordMaintain'", TextView.class);
    target.tvRecordRepair = Utils.findRequiredViewAsType(source, R.id.tv_di_record_repair,
        "field 'tvRecordRepair'", TextView.class);
    target.rcvEntries = Utils.findRequiredViewAsType(source, R.id.rcv_di_entry, "field 'rcvEntries'",
        RecyclerView.class);
    // Looked up once as a plain View and then cast, because the same view fills the field and
    // receives the click handler; the message names both uses.
    view = Utils.findRequiredView(source, R.id.ll_di_maintain, "field 'llMaintainRecord' and method 'onMaintain'");
    target.llMaintainRecord = Utils.castView(view, R.id.ll_di_maintain, "field 'llMaintainRecord'",
        LinearLayout.class);
    viewMaintain = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onMaintain once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaintain();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_di_inspect, "field 'llInspectRecord' and method 'onInspect'");
    target.llInspectRecord = Utils.castView(view, R.id.ll_di_inspect, "field 'llInspectRecord'",
        LinearLayout.class);
    viewInspect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInspect();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_di_repair, "field 'llRepairRecord' and method 'onRepair'");
    target.llRepairRecord = Utils.castView(view, R.id.ll_di_repair, "field 'llRepairRecord'",
        LinearLayout.class);
    viewRepair = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepair();
      }
    });
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_di_loading, "field 'pbciLoading'",
        ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally and the field cleared first, so a repeated unbind hits the null
    // check and throws instead of touching a released activity.
    EquipDeviceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.tvName = null;
    target.tvState = null;
    target.tvInfo = null;
    target.tvRecordInspect = null;
    target.tvRecordMaintain = null;
    target.tvRecordRepair = null;
    target.rcvEntries = null;
    target.llMaintainRecord = null;
    target.llInspectRecord = null;
    target.llRepairRecord = null;
    target.pbciLoading = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reference it.
    viewMaintain.setOnClickListener(null);
    viewMaintain = null;
    viewInspect.setOnClickListener(null);
    viewInspect = null;
    viewRepair.setOnClickListener(null);
    viewRepair = null;
  }
}

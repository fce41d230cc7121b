/*
 * Binds each view field of EquipMaintainCheckRecordActivity to the view with the matching id, and
 * unbind sets those fields back to null. Constructing the binding fills all ten fields at once.
 * Unbinding can happen only once per binding.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipMaintainCheckRecordActivity_ViewBinding implements Unbinder {
    private EquipMaintainCheckRecordActivity target;

    @UiThread
    public EquipMaintainCheckRecordActivity_ViewBinding(EquipMaintainCheckRecordActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // tree can be found.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public EquipMaintainCheckRecordActivity_ViewBinding(EquipMaintainCheckRecordActivity target, View source){
        this.target = target;
        // Each lookup matches by id and checks the expected class; the quoted field name
        // identifies which field failed if a view is missing or has the wrong type.
        target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_mcr_title, "field 'ctTitle'", CommonTitle.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_mcr_content, "field 'tvContent'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mcr_name, "field 'tvName'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_mcr_summary, "field 'tvSummary'", TextView.class);
        target.rcvNorms = Utils.findRequiredViewAsType(source, R.id.rcv_mcr_norm, "field 'rcvNorms'", RecyclerView.class);
        target.rcvAttachment = Utils.findRequiredViewAsType(source, R.id.rcv_mcr_attachment, "field 'rcvAttachment'", RecyclerView.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_mcr_info, "field 'llInfo'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_mcr_content, "field 'llContent'", LinearLayout.class);
        // This field is typed as a plain View, so no class check is needed.
        target.vwNoneData = Utils.findRequiredView(source, R.id.vw_none_data,"field 'vwNoneData'");
        target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_mcr_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EquipMaintainCheckRecordActivity vTarget = target;
        // A second unbind call fails here instead of silently nulling fields again.
        if (vTarget == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so this binding holds no reference to the activity
        // afterwards.
        target = null;

        // Nulling every bound field drops the activity's references to its views.
        vTarget.ctTitle = null;
        vTarget.tvContent = null;
        vTarget.tvName = null;
        vTarget.tvSummary = null;
        vTarget.rcvNorms = null;
        vTarget.rcvAttachment = null;
        vTarget.llInfo = null;
        vTarget.llContent = null;
        vTarget.vwNoneData = null;
        vTarget.pbciLoading = null;
    }
}

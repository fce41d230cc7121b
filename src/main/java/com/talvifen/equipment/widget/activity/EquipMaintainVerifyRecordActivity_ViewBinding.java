/*
 * Connects EquipMaintainVerifyRecordActivity's fields and its pass and reject buttons to views in
 * a layout root, looking up each view by id through ButterKnife's Utils. The single-argument
 * constructor uses the window's decor view as that root. Clicks on the two buttons are forwarded
 * to onPass and onNotPass. unbind reverses all of this by clearing the target, nulling every bound
 * field and detaching both listeners; a second call throws.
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

public class EquipMaintainVerifyRecordActivity_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can null the activity's fields; it is set to null to mark the bindings
     * as cleared.
     */
    private EquipMaintainVerifyRecordActivity target;

    /**
     * Button views are kept so that unbind can remove their click listeners.
     */
    private View viewPass;
    private View viewNotPass;

    @UiThread
    public EquipMaintainVerifyRecordActivity_ViewBinding(EquipMaintainVerifyRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EquipMaintainVerifyRecordActivity_ViewBinding(EquipMaintainVerifyRecordActivity target, View source) {
        this.target = target;

        // A required lookup fails when the id is absent from the layout; the quoted text names the
        // field or method in that error.
        target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_mvr_title, "field 'ctTitle'", CommonTitle.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_mvr_content, "field 'tvContent'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mvr_name, "field 'tvName'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_mvr_summary, "field 'tvSummary'", TextView.class);
        target.rcvNorms = Utils.findRequiredViewAsType(source, R.id.rcv_mvr_norm, "field 'rcvNorms'", RecyclerView.class);
        target.rcvAttachment = Utils.findRequiredViewAsType(source, R.id.rcv_mvr_attachment, "field 'rcvAttachment'", RecyclerView.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_mvr_info, "field 'llInfo'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_mvr_content, "field 'llContent'", LinearLayout.class);
        target.llActions = Utils.findRequiredViewAsType(source, R.id.ll_mvr_actions, "field 'llActions'", LinearLayout.class);
        target.vwNoneData = Utils.findRequiredView(source, R.id.vw_none_data, "field 'vwNoneData'");
        target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_mvr_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);

        viewPass = Utils.findRequiredView(source, R.id.tv_mvr_pass, "method 'onPass'");
        // DebouncingOnClickListener drops clicks that arrive before the previous click has been
        // handled, which limits repeated audit submissions.
        viewPass.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPass();
            }
        });

        viewNotPass = Utils.findRequiredView(source, R.id.tv_mvr_not_pass, "method 'onNotPass'");
        viewNotPass.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNotPass();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        EquipMaintainVerifyRecordActivity target = this.target;
        // The target is cleared right after this check, so any later call reaches the exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctTitle = null;
        target.tvContent = null;
        target.tvName = null;
        target.tvSummary = null;
        target.rcvNorms = null;
        target.rcvAttachment = null;
        target.llInfo = null;
        target.llContent = null;
        target.llActions = null;
        target.vwNoneData = null;
        target.pbciLoading = null;

        // Listeners are detached before the references are dropped, so the buttons no longer call
        // into the activity.
        viewPass.setOnClickListener(null);
        viewPass = null;
        viewNotPass.setOnClickListener(null);
        viewNotPass = null;

    }
}

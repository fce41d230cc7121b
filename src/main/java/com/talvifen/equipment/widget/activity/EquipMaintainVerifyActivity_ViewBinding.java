/*
 * Looks up the activity's title, tab strip and pager views in a root view, assigns them to its
 * fields, and clears those fields again on unbind.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.flyco.tablayout.SlidingTabLayout;

public class EquipMaintainVerifyActivity_ViewBinding implements Unbinder {
    private EquipMaintainVerifyActivity target;

    @UiThread
    public EquipMaintainVerifyActivity_ViewBinding(EquipMaintainVerifyActivity target) {
        // Without an explicit root, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EquipMaintainVerifyActivity_ViewBinding(EquipMaintainVerifyActivity target, View source) {
        this.target = target;
        // The lookup throws if a view is missing or has the wrong type. The quoted field name goes
        // into that error message.
        target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_mv_title, "field 'ctTitle'", CommonTitle.class);
        target.stlTab = Utils.findRequiredViewAsType(source, R.id.stl_mv_tab, "field 'stlTab'", SlidingTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_mv_content, "field 'vpContent'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EquipMaintainVerifyActivity target = this.target;
        // A second unbind call throws, because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctTitle = null;
        target.stlTab = null;
        target.vpContent = null;
    }
}

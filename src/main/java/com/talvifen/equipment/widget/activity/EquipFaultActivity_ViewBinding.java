/*
 * Binds the three views of an EquipFaultActivity to its title, tab and pager fields, and clears
 * those fields again in unbind. unbind may run once per binding: it nulls the stored target first,
 * so a second call throws.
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

/**
 * 设备故障
 */

public class EquipFaultActivity_ViewBinding implements Unbinder {

    private EquipFaultActivity target;

    @UiThread
    public EquipFaultActivity_ViewBinding(EquipFaultActivity target) {
        // The decor view is the root of the whole window, so each id is looked up anywhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EquipFaultActivity_ViewBinding(EquipFaultActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and names the
        // field in its message.
        target.ctTitle = Utils.findRequiredViewAsType(source,
                R.id.ct_ef_title, "field 'ctTitle'", CommonTitle.class);
        target.stlTab = Utils.findRequiredViewAsType(source,
                R.id.stl_ef_tab, "field 'stlTab'", SlidingTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source,
                R.id.vp_ef_content, "field 'vpContent'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EquipFaultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ctTitle = null;
        target.stlTab = null;
        target.vpContent = null;
    }

}

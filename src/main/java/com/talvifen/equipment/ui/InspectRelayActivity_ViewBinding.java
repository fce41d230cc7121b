/*
 * Binds three views of an InspectRelayActivity into its fields by looking each one up by id under
 * a source view, and unbind clears those same fields. The one-argument constructor uses the
 * window's decor view as that source, so the activity's content view must already be set when it
 * is called.
 */
package com.talvifen.equipment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class InspectRelayActivity_ViewBinding implements Unbinder {
    private InspectRelayActivity target;

    @UiThread
    public InspectRelayActivity_ViewBinding(InspectRelayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InspectRelayActivity_ViewBinding(InspectRelayActivity target, View source) {
        this.target = target;

        target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_rl_title, "field 'ctTitle'", CommonTitle.class);
        target.rlTasksLayout = Utils.findRequiredViewAsType(source, R.id.rl_rl_tasks, "field 'rlTasksLayout'", RelativeLayout.class);
        target.tvTasksNames = Utils.findRequiredViewAsType(source, R.id.tv_rl_tasks, "field 'tvTasksNames'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        InspectRelayActivity target = this.target;
        // A second unbind call fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctTitle = null;
        target.rlTasksLayout = null;
        target.tvTasksNames = null;
    }
}

/*
 * Binds the inspection-plan layout: a root LinearLayout containing a RelativeLayout with the
 * included title bar and a FrameLayout with the included empty-content view, plus a TextView and a
 * RecyclerView. Two child bindings are observed, so mDirtyFlags uses bit 1 for the title bar, bit
 * 2 for the empty-content view and bit 4 for a full invalidation. The invalidate, pending-check,
 * lifecycle and execute calls are each forwarded to both children, title bar first.
 */
package tw.pelrolio.android.inspectionplan.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.pelrolio.android.inspectionplan.R;

public class ActivityInspectionPlanBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    @NonNull
    private final FrameLayout mboundView2;
    @Nullable
    public final IncludeNoContentBinding includeNoContent;
    @Nullable
    public final IncludeTitleBarBinding includeTitle;
    @NonNull
    public final RecyclerView rvMain;
    @NonNull
    public final TextView tvSync;
    private long mDirtyFlags;

    public ActivityInspectionPlanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observed child fields: local id 0 is the title bar and local id 1 is the
        // empty-content view.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1L;
        // Seven slots: 0 root, 1 RelativeLayout, 2 FrameLayout, 3 title include, 4 empty-content
        // include, 5 tvSync, 6 rvMain.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.includeNoContent = (IncludeNoContentBinding)bindings[4];
        this.setContainedBinding(this.includeNoContent);
        this.includeTitle = (IncludeTitleBarBinding)bindings[3];
        this.setContainedBinding(this.includeTitle);
        this.mboundView0 = (LinearLayout)bindings[0];
        // The tags on the three container views are cleared once they are mapped; the root's tag
        // is the one bind checked.
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (FrameLayout)bindings[2];
        this.mboundView2.setTag(null);
        this.rvMain = (RecyclerView)bindings[6];
        this.tvSync = (TextView)bindings[5];
        this.setRootTag(root);
        // This resets the constructor's -1 flags, so the first pass rebinds everything, both
        // children included.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with only the invalidate-all bit, then cascades to both includes
            // before asking for a rebind.
            this.mDirtyFlags = 4L;
        }

        this.includeTitle.invalidateAll();
        this.includeNoContent.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Short-circuits: the empty-content child is asked only if the title bar has nothing
        // pending.
        if (this.includeTitle.hasPendingBindings()) {
            return true;
        } else if (this.includeNoContent.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includeTitle.setLifecycleOwner(lifecycleOwner);
        this.includeNoContent.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Example: a change reported for local id 1 with field id 0 sets bit 2; local ids other than 0
     * and 1 are ignored.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeIncludeTitle((IncludeTitleBarBinding)object, fieldId);
            case 1:
                return this.onChangeIncludeNoContent((IncludeNoContentBinding)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeIncludeTitle(IncludeTitleBarBinding IncludeTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;

                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onChangeIncludeNoContent(IncludeNoContentBinding IncludeNoContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 2 is distinct from the title bar's bit 1 and the invalidate-all bit 4, so
                // each source of change stays separate.
                this.mDirtyFlags |= 2L;

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Clears all three bits at once, then executes each child's bindings in order.
     */
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        this.executeBindingsOn(this.includeTitle);
        this.executeBindingsOn(this.includeNoContent);
    }

    @NonNull
    public static ActivityInspectionPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInspectionPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches through DataBindingUtil when a root is given; the root-less overloads inflate
        // detached and go through bind.
        return (ActivityInspectionPlanBinding)DataBindingUtil.inflate(inflater, com.obrevo.worker.R.layout.activity_inspection_plan, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityInspectionPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInspectionPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.obrevo.worker.R.layout.activity_inspection_plan, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static ActivityInspectionPlanBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInspectionPlanBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Anything but this exact tag, null included, throws with the tag in the message.
        if (!"layout/activity_inspection_plan_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityInspectionPlanBinding(bindingComponent, view);
        }
    }

    /**
     * No variables exist here, so every id is accepted and nothing is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        // Includes are registered per parent slot: view 2 hosts the empty-content include in slot
        // 4, and view 1 hosts the title bar in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(2, new String[]{"include_no_content"}, new int[]{4}, new int[]{R.layout.include_no_content});
        sIncludes.setIncludes(1, new String[]{"include_title_bar"}, new int[]{3}, new int[]{R.layout.include_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_sync, 5);
        sViewsWithIds.put(R.id.rv_main, 6);
    }
}

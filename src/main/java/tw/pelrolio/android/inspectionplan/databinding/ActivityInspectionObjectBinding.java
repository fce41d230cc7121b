/*
 * Binds the inspection-object layout: a root LinearLayout holding an included title bar, a
 * TabLayout and a ViewPager. The constructor maps the inflated views into a four-slot array, wires
 * the title-bar binding in as a child, then forces a first rebind. Dirty state lives in
 * mDirtyFlags under the object's lock, with bit 1 marking a title-bar change and bit 2 a full
 * invalidation. executeBindings clears both bits and only forwards to the title bar, since this
 * binding holds no variables of its own.
 */
package tw.pelrolio.android.inspectionplan.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tw.pelrolio.android.inspectionplan.R;

public class ActivityInspectionObjectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    public final IncludeTitleBarBinding includeTitle;
    @NonNull
    public final TabLayout mTabLayout;
    @NonNull
    public final ViewPager mViewPager;
    private long mDirtyFlags;

    public ActivityInspectionObjectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed child fields; local field id 0 is the title-bar binding,
        // which matches onFieldChange.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Slots: 0 root, 1 title-bar include, 2 tab layout, 3 view pager, as laid out by sIncludes
        // and sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.includeTitle = (IncludeTitleBarBinding)bindings[1];
        this.setContainedBinding(this.includeTitle);
        this.mTabLayout = (TabLayout)bindings[2];
        this.mViewPager = (ViewPager)bindings[3];
        this.mboundView0 = (LinearLayout)bindings[0];
        // Clears the layout tag that bind checked; setRootTag then attaches this binding to the
        // root view.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs, so the -1 set in the constructor collapses to just the
            // invalidate-all bit.
            this.mDirtyFlags = 2L;
        }

        this.includeTitle.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.includeTitle.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includeTitle.setLifecycleOwner(lifecycleOwner);
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeIncludeTitle((IncludeTitleBarBinding)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field id 0 (the whole child changed) dirties this binding; any other id returns false,
     * so no rebind is requested.
     */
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

    protected void executeBindings() {
        synchronized(this) {
            // The flags are swapped to 0 under the lock, so any change recorded after this point
            // triggers a later pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        this.executeBindingsOn(this.includeTitle);
    }

    @NonNull
    public static ActivityInspectionObjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInspectionObjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which can attach to root; the overloads without a root
        // inflate detached and pass through bind, which checks the view tag.
        return (ActivityInspectionObjectBinding)DataBindingUtil.inflate(inflater, com.obrevo.worker.R.layout.activity_inspection_object, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityInspectionObjectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInspectionObjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.obrevo.worker.R.layout.activity_inspection_object, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static ActivityInspectionObjectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInspectionObjectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A tag that is anything else, including null, throws with that tag in the message.
        if (!"layout/activity_inspection_object_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityInspectionObjectBinding(bindingComponent, view);
        }
    }

    /**
     * Holds no variables, so nothing is stored and every id reports true.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        // The title-bar include sits inside view slot 0 and fills slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"include_title_bar"}, new int[]{1}, new int[]{R.layout.include_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.m_tab_layout, 2);
        sViewsWithIds.put(R.id.m_view_pager, 3);
    }
}

/*
 * Wraps the inflated title bar views for data binding. The constructor uses mapBindings and the
 * static id-to-slot table to place each view in a numbered slot, then casts the slots into the
 * public fields. The layout has no variables or observables, so the dirty flag only goes from set
 * (invalidateAll) to clear (executeBindings). The static inflate and bind methods are the ways to
 * obtain an instance.
 */
package tw.pelrolio.android.inspectionplan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.pelrolio.android.inspectionplan.R;

/**
 * Binding for include_title_bar: a root RelativeLayout with the back area (ll_left), the title
 * (tv_title) and the right button (right_button). It has no variables of its own.
 */
public class IncludeTitleBarBinding extends ViewDataBinding {
    /**
     * No included layouts; passed as null to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each child view id to its slot in the bindings array; filled in the static block at the
     * end.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final LinearLayout llLeft;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView rightButton;
    /**
     * Pending-rebind flag, read and written only inside synchronized(this); -1 at construction, 1
     * after invalidateAll, 0 after executeBindings.
     */
    private long mDirtyFlags;

    public IncludeTitleBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slots are 0 root, 1 back area, 2 title and 3 right button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag once mapping is done, so a later call to bind on this same view
        // fails the tag check and throws.
        this.mboundView0.setTag(null);
        this.llLeft = (LinearLayout) bindings[1];
        this.tvTitle = (TextView) bindings[2];
        this.rightButton = (TextView) bindings[3];
        // Links this binding to the root view, so the data binding library can find it from the
        // view later.
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules executeBindings, which for this layout only clears the flag.
        this.requestRebind();
    }

    /**
     * True from construction until executeBindings has run once.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and ignores the value.
        return true;
    }

    /**
     * There are no observed fields, so no change ever asks for a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing to push into views; clearing the flag is the whole effect.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static IncludeTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncludeTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The root view is passed on to DataBindingUtil.inflate together with attachToRoot, which
        // decides whether the inflated view is added to it.
        return (IncludeTitleBarBinding) DataBindingUtil.inflate(inflater, R.layout.include_title_bar, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IncludeTitleBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncludeTitleBarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted. Any other view throws.
        if (!"layout/include_title_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new IncludeTitleBarBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        // Slot numbers here must match the casts in the constructor: 1 is the LinearLayout, 2 and
        // 3 are TextViews.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_left, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.right_button, 3);
    }
}

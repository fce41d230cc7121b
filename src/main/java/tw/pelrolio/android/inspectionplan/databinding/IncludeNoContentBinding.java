/*
 * Binds the include_no_content layout: its root LinearLayout and its tv_none_data text, exposed as
 * tvNoneData. The constructor maps the views into two slots and sets the root tag. It then marks
 * the binding dirty through invalidateAll. With no variables or observed fields, executeBindings
 * only clears the dirty flag. The bind methods accept only a view tagged as this layout's root.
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
import android.widget.TextView;

import tw.pelrolio.android.inspectionplan.R;

/**
 * Binding for include_no_content: a root LinearLayout holding the "no data" text (tv_none_data).
 * It has no variables of its own.
 */
public class IncludeNoContentBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots; it is filled in the static block below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvNoneData;
    /**
     * A nonzero value means a rebind is pending. It goes from -1 to 1 through invalidateAll, and
     * back to 0 in executeBindings.
     */
    private long mDirtyFlags;

    public IncludeNoContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slots are 0 root and 1 text.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root tag is cleared once the root is bound to slot 0.
        this.mboundView0.setTag(null);
        this.tvNoneData = (TextView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only one flag bit is used, since the layout has nothing else to track.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and ignores the value.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to the views; clearing the flag is the whole bind.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static IncludeNoContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload passes the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncludeNoContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (IncludeNoContentBinding) DataBindingUtil.inflate(inflater, R.layout.include_no_content, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IncludeNoContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncludeNoContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted. Any other view throws.
        if (!"layout/include_no_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new IncludeNoContentBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 here is the slot the constructor reads as tvNoneData.
        sViewsWithIds.put(R.id.tv_none_data, 1);
    }
}

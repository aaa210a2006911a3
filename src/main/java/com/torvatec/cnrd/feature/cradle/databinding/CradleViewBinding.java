/*
 * Concrete binding for a layout whose only mapped view is its root, with no variables and no
 * observed fields. Construction maps one slot, stores the root and requests a first rebind, and
 * executeBindings then only clears the dirty flag.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CradleViewBinding extends CradleBaseBinding {
    private static final SparseIntArray viewsWithIds = null;
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private long dirtyFlags;
    private final View contentView;

    /**
     * With both lookup tables null, the single slot is filled by the root view alone.
     */
    public CradleViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough, because there are no variables to track separately.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Rejects every variable id, because the layout declares none.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    private CradleViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The mask of -1 is replaced at once by invalidateAll with 1, and either value keeps
        // hasPendingBindings true until the scheduled rebind runs executeBindings.
        this.dirtyFlags = -1L;
        this.contentView = (View) bindings[0];
        this.contentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}

/*
 * Concrete binding for a ConstraintLayout root that contains a ViewPager2, with no variables. The
 * public constructor maps two slots, and the private one hands the root and the pager to
 * CradlePagerBinding3. Rebinding only clears the dirty flag, since nothing is bound.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleViewPagerBinding extends CradlePagerBinding3 {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;

    static {
        // The pager is found by its id and placed in slot 1. Slot 0 is the root, so mapBindings is
        // given a size of 2.
        viewsWithIds.put(LayoutRes.pagerId, 1);
    }

    public CradleViewPagerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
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
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returns false for every id, which tells callers this layout declares no variables.
     */
    @Override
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

    private CradleViewPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] must be the ConstraintLayout root and bindings[1] the ViewPager2, or the
        // casts throw ClassCastException. rootLayout is the superclass field filled from the first
        // of these.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ViewPager2) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}

/*
 * Concrete binding for the scroll layout. The id table puts six views in slots 1 to 6, and the
 * root FrameLayout in slot 0 becomes containerFrame. No expressions are bound, so the one dirty
 * bit only records that a rebind was asked for, and executeBindings just clears it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleScrollViewBindingImpl2 extends CradleScrollViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    static {
        // There are no includes, and every child view has an id, so all six are found through
        // sViewsWithIds.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(LayoutRes.secondImage, 1);
        sViewsWithIds.put(LayoutRes.firstImage, 2);
        sViewsWithIds.put(LayoutRes.titleText, 3);
        sViewsWithIds.put(LayoutRes.divider, 4);
        sViewsWithIds.put(LayoutRes.scrollView, 5);
        sViewsWithIds.put(LayoutRes.contentLayout, 6);
    }


    public CradleScrollViewBindingImpl2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CradleScrollViewBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass constructor, not slot order: firstImage is
        // slot 2 and secondImage slot 1, matching the id table above.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[1]
            , (View) bindings[4]
            , (LinearLayout) bindings[6]
            , (ScrollView) bindings[5]
            , (TextView) bindings[3]
            );
        // containerFrame is the root here, so this clears the root's tag before setRootTag stores
        // the binding on it.
        this.containerFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the -1 start value with the single invalidate bit. hasPendingBindings
                // stays true until executeBindings zeroes it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/
}

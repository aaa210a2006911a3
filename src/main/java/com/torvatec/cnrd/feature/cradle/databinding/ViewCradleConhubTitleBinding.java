/*
 * Binds a layout whose root is the title text itself. mapBindings with one slot and no id map
 * returns only the root, which goes to CradleConhubTitleBinding's constructor as titleText. A
 * dirty flag under the instance lock tracks a pending rebind: invalidateAll sets it and
 * executeBindings, with nothing to evaluate, clears it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds view_cradle_conhub_title: the root is the title text; it has no variables.
 */
public class ViewCradleConhubTitleBinding extends CradleConhubTitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With a null id map no child views are looked up; only the root fills slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    public ViewCradleConhubTitleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ViewCradleConhubTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, so titleText and the root are the same view, and clearing
        // titleText's tag clears the root's.
        super(bindingComponent, root, 0, (TextView) bindings[0]);
        this.titleText.setTag(null);
        setRootTag(root);
        // Moves the flag from -1 to 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A rebind only clears the flag, since there are no expressions.
            mDirtyFlags = 0;
        }
    }
}

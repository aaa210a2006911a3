/*
 * Looks up the splash screen's header and footer text views by id and exposes them to the
 * activity. The layout binds no variables, so a pass only clears the dirty flag; callers write
 * text directly through the fields.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * Binding of the splash layout (launch_activity): its header and footer, found by id. The layout
 * has no variables, so a bind pass has nothing to update.
 */
public class LaunchActivityBinding extends ViewDataBinding {
    /**
     * Slot 0 is the root, so splash_header goes to slot 1 and splash_footer to slot 2.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.splash_header, 1);
        sViewsWithIds.put(R.id.splash_footer, 2);
    }

    @NonNull
    public final TextView splashHeader;
    @NonNull
    public final TextView splashFooter;

    /**
     * All bits set at first, so the binding is pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public LaunchActivityBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for three slots, the root plus two ids, with no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private LaunchActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.splashHeader = (TextView) bindings[1];
        this.splashFooter = (TextView) bindings[2];
        ((FrameLayout) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can be found from the view.
        setRootTag(root);
        // Schedules the single pass the binding ever needs, unless invalidateAll is called again.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since the layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting to 0 is all the pass does, and after it hasPendingBindings reports false.
            mDirtyFlags = 0L;
        }
    }
}

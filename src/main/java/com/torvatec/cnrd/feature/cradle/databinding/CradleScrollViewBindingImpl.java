/*
 * Concrete binding for a layout whose root is a ScrollView holding a title and a fragment
 * container. Both are found by id and handed to the CradleFragmentBinding2 superclass. Nothing is
 * bound to them; the dirty bits only track the one refresh pass requested at construction.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.torvatec.cnrd.feature.cradle.R;

public class CradleScrollViewBindingImpl extends CradleFragmentBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 the ScrollView root, 1 scroll_title, 2 scroll_cabin_container; there are
        // no included layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_title, 1);
        sViewsWithIds.put(R.id.scroll_cabin_container, 2);
    }
    // views
    private final ScrollView scrollView;
    private long mDirtyFlags = -1L;

    public CradleScrollViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CradleScrollViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's order, container (2) before title (1), so slot 1
        // becomes titleView.
        super(bindingComponent, root, 0
            , (FragmentContainerView) bindings[2]
            , (TextView) bindings[1]
            );
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and schedules the pass; hasPendingBindings is true until executeBindings
        // clears it.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

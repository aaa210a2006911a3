/*
 * Concrete item binding with no variables. mapBindings fills a 5-slot array. Slot 0 is the outer
 * ConstraintLayout and is kept here as rootLayout3. Slots 1–4 come from the ids and go to
 * CradleItemBinding, so the inherited rootLayout field holds the ConstraintLayout with the
 * rootLayout id, not the outermost view. The dirty flag only records that one rebind is pending,
 * and executeBindings clears it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

public class CradleStatusBinding2 extends CradleItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each slot must match its cast below: 1 ConstraintLayout, 2 and 3 TextViews, 4 ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootLayout, 1);
        sViewsWithIds.put(R.id.subtitleView, 2);
        sViewsWithIds.put(R.id.titleView, 3);
        sViewsWithIds.put(R.id.iconView, 4);
    }
    @NonNull
    private final ConstraintLayout rootLayout3;

    public CradleStatusBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CradleStatusBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the CradleItemBinding constructor: layout (1), icon (4), title (3),
        // subtitle (2). Passing 2 and 3 the other way round would still compile but would swap
        // title and subtitle.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout3 = (ConstraintLayout) bindings[0];
        // Clears the outer view's tag, which mapBindings read while locating views.
        this.rootLayout3.setTag(null);
        setRootTag(root);
        // Marks one pending rebind; the first pass clears it.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable exists, so no id is accepted.
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the flags; hasPendingBindings then reports
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

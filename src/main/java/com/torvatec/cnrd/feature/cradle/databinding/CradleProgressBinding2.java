/*
 * Concrete binding for a progress layout. It locates two guidelines, a card, a text view and a
 * progress bar by id, passes them to its superclass, and keeps only the root ConstraintLayout
 * itself. With no variables or observed fields, its dirty flag only records whether the single,
 * empty binding pass is still pending.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleProgressBinding2 extends CradleProgressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 hold the id-only views and slot 0 the root. Together they make the six
        // slots requested from mapBindings.
        SparseIntArray viewsWithIds = new SparseIntArray();
        viewsWithIds.put(LayoutRes.firstGuideline, 1);
        viewsWithIds.put(LayoutRes.secondGuideline, 2);
        viewsWithIds.put(LayoutRes.progressCard, 3);
        viewsWithIds.put(LayoutRes.progressText, 4);
        viewsWithIds.put(LayoutRes.progressBar, 5);
        sViewsWithIds = viewsWithIds;
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public CradleProgressBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CradleProgressBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in a different order from the slots: card 3, second
        // guideline 2, first guideline 1, bar 5, text 4. Changing either the map or this list
        // requires matching the other.
        super(bindingComponent, root, 0
            , (CardView) bindings[3]
            , (Guideline) bindings[2]
            , (Guideline) bindings[1]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * @return true if the binding may have not-completed bindings
     */
    @Override public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override public void invalidateAll() {
        synchronized(this) {
            // Sets the sole flag bit and schedules a pass. hasPendingBindings reports true until
            // executeBindings clears the bit.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no change is ever dispatched here, so every index yields false.
        return false;
    }

}

/*
 * Concrete binding for the GIF overlay layout. Three views are found by id into fixed slots and
 * handed to CradleGifBinding, and the root ConstraintLayout is kept here. No variables are bound,
 * so each rebind only clears the dirty flags.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.connride.feature.cradle.ui.view.GifImageView;

public class CradleGifOverlayBinding extends CradleGifBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The guideline, image and text go to slots 1, 2 and 3; the constructor reads them back
        // from exactly these indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(LayoutRes.gif_guideline, 1);
        sViewsWithIds.put(LayoutRes.gif_image_view, 2);
        sViewsWithIds.put(LayoutRes.gif_text, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public CradleGifOverlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CradleGifOverlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes image, guideline and text in that order, hence slots 2, 1 and 3.
        super(bindingComponent, root, 0, (GifImageView) bindings[2], (Guideline) bindings[1], (TextView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first rebind pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single flag stands for a full rebind; this layout has no variables to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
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
}

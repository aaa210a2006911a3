/*
 * Binds a card layout's label string to its label TextView. CradleCardBinding supplies the label
 * value and the view fields, and this class locates the views, tracks dirty bits and writes the
 * label in executeBindings. The card, its inner layout and its icon are located by id only and
 * receive no values here.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleTextBinding3 extends CradleCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        SparseIntArray viewsWithIds = new SparseIntArray();
        // Slot 1, the label TextView, is absent from this map because mapBindings finds bound
        // views by their layout tag. The constructor clears that tag afterwards.
        viewsWithIds.put(LayoutRes.card, 2);
        viewsWithIds.put(LayoutRes.cardLayout, 3);
        viewsWithIds.put(LayoutRes.cardIcon, 4);
        sViewsWithIds = viewsWithIds;
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public CradleTextBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CradleTextBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in this order: label text from slot 1, card layout from
        // 3, card from 2, icon from 4.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (ConstraintLayout) bindings[3]
            , (CardView) bindings[2]
            , (ImageView) bindings[4]
            );
        this.labelText.setTag(null);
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
            // Bit 0x2 marks a full rebind. Together with bit 0x1 it forms the 0x3 mask tested in
            // executeBindings, so a full rebind always rewrites the label.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The label is read once into a local, so the test and the write below use the same value
        // even if the field changes during the pass.
        String label = this.label;
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // one. A null label clears the view.
            TextViewBindingAdapter.setText(this.labelText, label);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable can be set through the generic API on this
        // binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}

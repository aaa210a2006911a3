/*
 * Locates the eight views of the bike-info item once and then leaves them alone. There are no
 * variables, so setVariable rejects every id and executeBindings only clears the dirty state. The
 * constructor maps views into an array, passes the typed references to the parent and schedules
 * one initial rebind.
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

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class BikeInfoItemContentBinding extends BikeInfoItemBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0, the root, is read
     * separately in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        // No include tags, so no child bindings are created.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(LayoutRes.root_layout, 1);
        BikeInfoItemContentBinding.sViewsWithIds.put(LayoutRes.icon_primary, 2);
        BikeInfoItemContentBinding.sViewsWithIds.put(LayoutRes.value_text, 3);
        BikeInfoItemContentBinding.sViewsWithIds.put(LayoutRes.title_text, 4);
        BikeInfoItemContentBinding.sViewsWithIds.put(LayoutRes.unit_text, 5);
        BikeInfoItemContentBinding.sViewsWithIds.put(LayoutRes.icon_secondary, 6);
        BikeInfoItemContentBinding.sViewsWithIds.put(LayoutRes.divider, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout4;

    /**
     * Nonzero means a rebind is pending; only invalidateAll and executeBindings change it.
     */
    private long dirtyFlags;

    public BikeInfoItemContentBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        // Eight slots: the root in slot 0 plus the seven ids registered above in slots 1 to 7.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8,
            BikeInfoItemContentBinding.sIncludes, BikeInfoItemContentBinding.sViewsWithIds));
    }

    private BikeInfoItemContentBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view,
                                          @NonNull final Object[] bindings) {
        // The argument order must follow the id table. value_text is in slot 3 and title_text in
        // slot 4, so they are passed as titleText from slot 4 and valueText from slot 3.
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[1], (ImageView) bindings[2],
            (ImageView) bindings[6], (View) bindings[7], (TextView) bindings[4], (TextView) bindings[3],
            (TextView) bindings[5]);
        this.dirtyFlags = -1L;
        (this.rootLayout4 = (ConstraintLayout) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can later be looked up from that view.
        setRootTag(view);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings reports true until
        // the first executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int bindingIndex, final Object viewModelObject, final int bindingIdentifier) {
        return false;
    }
}

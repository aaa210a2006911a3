/*
 * Turns the compass needle image to the heading from a CradleNavigationInfoViewModel.
 * setViewModel, or setVariable with BR.viewModel, stores the model and sets bit 1. A change
 * reported through onFieldChange sets bit 2, and both paths ask for a rebind. executeBindings then
 * reads getCompassHeading and applies it as the image's rotation. The flags are only read or
 * written inside blocks synchronized on the binding.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.cnrd.feature.cradle.R;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

/**
 * Written from the cradle mapper, which names it for layout cradle_navigation_overlay_compass: the
 * concrete CompassOverlay. Its needle is turned to the view model's compass heading (observed).
 */
public class CradleNavigationOverlayCompassBinding extends CompassOverlay {
    /**
     * Maps compass_image to slot 1; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.compass_image, 1);
    }

    @NonNull
    public final ImageView compassImage;

    private long mDirtyFlags = -1L;

    public CradleNavigationOverlayCompassBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private CradleNavigationOverlayCompassBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved: the slot 0 that executeBindings passes to observed.
        super(bindingComponent, root, 1);
        this.compassImage = (ImageView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 1 records a new view model. Only a nonzero value matters, since executeBindings
            // rebinds the heading whichever bit is set.
            mDirtyFlags |= 1L;
        }
        requestRebind();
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
        // Any other id is refused, so the binding ignores variables it does not declare.
        if (variableId != BR.viewModel) {
            return false;
        }
        // Cast without a check, so a value of another type for BR.viewModel throws
        // ClassCastException.
        setViewModel((CradleNavigationInfoViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any field change, whatever its localFieldId, sets bit 2 and returns true, so a
            // rebind follows.
            mDirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        final CradleNavigationInfoViewModel viewModel = mViewModel;
        // A null view model passes null instead of calling getCompassHeading.
        Integer heading = observed(0, viewModel != null ? viewModel.getCompassHeading() : null);
        // safeUnbox turns a null heading into 0. The value is in degrees, so 90 turns the needle a
        // quarter turn clockwise.
        compassImage.setRotation(safeUnbox(heading));
    }
}

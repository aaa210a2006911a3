/*
 * Shows the current maneuver icon. executeBindings reads the view model's maneuverIconRes
 * LiveData, observes it as local field 0 and sets its value on the inherited iconView. A change of
 * that LiveData comes back through onFieldChange, sets bit 0x1 and leads to another pass that
 * reads the new value.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.ui.binding.ImageViewBindingsKt;

public class CradleStatusBinding extends CradleViewModelBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public CradleStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CradleStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, for the observed LiveData.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
        );
        // iconView is the inherited field, which the superclass fills from slot 1.
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit and 0x1 marks the LiveData; the 0x7 check in
            // executeBindings also covers bit 0x2.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeData((LiveData<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeData(LiveData<Integer> Data, int fieldId) {
        switch (fieldId) {
            // A whole-object change of the LiveData sets bit 0x1, and returning true makes the
            // binding schedule a rebind.
            case CradleBindingIds._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CradleNavigationInfoViewModel viewModel = this.viewModel;
        LiveData<Integer> data0 = null;
        Integer myDataValue = null;

        // Example: after invalidateAll, dirtyFlags is 0x4 and 0x4 & 0x7 is nonzero, so the
        // LiveData is fetched and registered again. With a null view model, data0 stays null and
        // so does the value.
        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                data0 = viewModel.getManeuverIconRes();
            }
            // Registers before reading the value, so later changes of this LiveData trigger
            // onFieldChange. Registering a different instance moves the observation to it.
            updateLiveDataRegistration(0, data0);


            if (data0 != null) {
                myDataValue = data0.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null value reaches setImageResId unchanged when there is no view model or the
            // LiveData holds no value yet.
            ImageViewBindingsKt.setImageResId(this.iconView, myDataValue);
        }
    }
}

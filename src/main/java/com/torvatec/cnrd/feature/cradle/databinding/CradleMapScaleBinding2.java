/*
 * Drives a CradleMapScaleView from a CradleNavigationInfoViewModel. The unit type, the debounced
 * elapsed time and a highlight flag come from three LiveData values and are applied as the view's
 * unit, its scale and the root's background drawable. Each source owns one dirty bit (0x1 unit,
 * 0x2 highlight, 0x4 time); setViewModel sets 0x8 and invalidateAll sets 0x10. executeBindings
 * snapshots and clears the bits, then re-reads and re-applies only the outputs whose mask overlaps
 * them. LiveData changes arrive through onFieldChange, which sets the matching bit.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.DrawableRes;
import com.torvatec.connride.feature.cradle.ui.view.CradleMapScaleView;
import com.torvatec.connride.feature.cradle.ui.view.MapScaleViewKt;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.units.UnitType;

public class CradleMapScaleBinding2 extends CradleMapScaleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10 before
     * any rebind.
     */
    private long dirtyFlags = -1L;

    public CradleMapScaleBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        // With no id table or includes, mapBindings finds the 2 views by their binding tags: slot
        // 0 is the root and slot 1 the scale view.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2,
            CradleMapScaleBinding2.sIncludes, CradleMapScaleBinding2.sViewsWithIds));
    }

    private CradleMapScaleBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view,
                                    @NonNull final Object[] bindings) {
        // The 3 is the number of observed-field slots, matching indexes 0 to 2 used with
        // updateLiveDataRegistration below.
        super(bindingComponent, view, 3, (CradleMapScaleView) bindings[1]);
        this.mapScaleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsCopy;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a change flagged while this pass
            // runs sets a fresh bit and leads to another pass instead of being lost.
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        CradleNavigationInfoViewModel viewModelCopy = this.mViewModel;
        UnitType unitType = null;
        int imageTintColor = 0;
        Drawable unitBackground = null;
        Long zoomLevel = null;
        LiveData<Boolean> flag = null;

        // 0x1f covers all five bits. When none is set, no LiveData is read, and the later masks
        // also fail, so nothing is applied.
        if ((dirtyFlagsCopy & 0x1fL) != 0) {

            // 0x19 is invalidateAll, new model or unit changed. Registering slot 0 again on each
            // pass moves the observer to the current model's LiveData; with no model, null is
            // registered and unitType stays null.
            if ((dirtyFlagsCopy & 0x19L) != 0) {

                LiveData<UnitType> unit = null;
                if (viewModelCopy != null) {
                    unit = viewModelCopy.getUnitType();
                }
                updateLiveDataRegistration(0, unit);

                if (unit != null) {
                    unitType = unit.getValue();
                }
            }
            // 0x1a is invalidateAll, new model or highlight changed; slot 1 is re-registered the
            // same way.
            if ((dirtyFlagsCopy & 0x1aL) != 0) {

                if (viewModelCopy != null) {
                    flag = viewModelCopy.getHighlightScale();
                }
                updateLiveDataRegistration(1, flag);

                Boolean boolFlag = flag != null ? flag.getValue() : null;
                // safeUnbox turns a null value, or a missing LiveData, into false, so the off
                // background is used until the flag is known.
                boolean viewModelFlag = ViewDataBinding.safeUnbox(boolFlag);
                if ((dirtyFlagsCopy & 0x1aL) != 0) {

                    if (viewModelFlag) {
                        dirtyFlagsCopy |= 0x40L;
                    }
                    else {
                        dirtyFlagsCopy |= 0x20L;
                    }
                }

                // Holds a drawable resource id, not a colour: true selects map_scale_background_on
                // and false map_scale_background_off. The drawable is then loaded with the root's
                // context.
                imageTintColor = viewModelFlag ?
                    DrawableRes.map_scale_background_on :
                    DrawableRes.map_scale_background_off;

                unitBackground = AppCompatResources.getDrawable(this.rootLayout.getContext(), imageTintColor);
            }
            // 0x1c is invalidateAll, new model or elapsed time changed. The Long may be null when
            // the model or its value is absent.
            if ((dirtyFlagsCopy & 0x1cL) != 0) {

                LiveData<Long> livedata_2 = null;
                if (viewModelCopy != null) {
                    livedata_2 = viewModelCopy.getDebouncedElapsedTime();
                }
                updateLiveDataRegistration(2, livedata_2);

                if (livedata_2 != null) {
                    zoomLevel = livedata_2.getValue();
                }
            }
        }

        // Views are updated only after all reads. For example, a unit change alone leaves 0x1,
        // which matches 0x19 but not 0x1c or 0x1a, so only applyUnitType runs.
        if ((dirtyFlagsCopy & 0x19L) != 0) {
            MapScaleViewKt.applyUnitType(this.mapScaleView, unitType);
        }
        if ((dirtyFlagsCopy & 0x1cL) != 0) {
            MapScaleViewKt.applyScale(this.mapScaleView, zoomLevel);
        }
        if ((dirtyFlagsCopy & 0x1aL) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, unitBackground);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites instead of ORing, because 0x10 alone already selects every output through
            // each mask.
            dirtyFlags = 0x10L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(final int bindingIndex, final Object viewModelObject, final int bindingIdentifier) {
        // Dispatches by the observer slot used in updateLiveDataRegistration: 0 unit, 1 highlight,
        // 2 elapsed time. A true result tells ViewDataBinding to schedule a rebind.
        switch (bindingIndex) {
            case 0 :
                return onUnitChanged((LiveData<UnitType>) viewModelObject, bindingIdentifier);
            case 1 :
                return onFlagChanged((LiveData<Boolean>) viewModelObject, bindingIdentifier);
            case 2 :
                return onTimeChanged((LiveData<Long>) viewModelObject, bindingIdentifier);
        }
        return false;
    }

    private boolean onUnitChanged(LiveData<UnitType> viewModel, int bindingIdentifier) {
        // Only whole-value changes under the _all id mark the binding dirty; any other id returns
        // false.
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFlagChanged(LiveData<Boolean> viewModel, int bindingIdentifier) {
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTimeChanged(LiveData<Long> viewModel, int bindingIdentifier) {
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(CradleBindingIds.viewModel);
        super.requestRebind();
    }
}

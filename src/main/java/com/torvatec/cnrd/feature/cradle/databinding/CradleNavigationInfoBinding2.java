/*
 * Shows remaining distance, remaining time, traffic delay and an ETA icon from a
 * CradleNavigationInfoViewModel. The layout is a RelativeLayout with three TextViews and two
 * ImageViews. setViewModel stores the model and sets bit 0x40. Each of the model's six LiveData
 * values, once executeBindings registers it, reports changes through onFieldChange, which turns
 * the LiveData's slot number into one dirty bit. executeBindings snapshots and clears the flags,
 * then re-reads and re-registers only the LiveData groups whose bits are set, and updates only the
 * views that depend on them. Bits 0x40 and 0x80 belong to every group, so setting a new model or
 * calling invalidateAll refreshes everything.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.foundation.measure.TripDistance;
import com.torvatec.connride.ui.binding.ImageViewBindingsKt;
import com.torvatec.connride.ui.binding.TextBindingAdapters;
import com.torvatec.connride.units.UnitType;

public class CradleNavigationInfoBinding2 extends CradleNavigationBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView arrowImage;
    @NonNull
    private final ImageView turnImage;

    public CradleNavigationInfoBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map is passed, so mapBindings fills all six slots from the binding tags on the
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CradleNavigationInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of observed LiveData fields and matches cases 0–5 in onFieldChange.
        super(bindingComponent, root, 6
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.arrowImage = (ImageView) bindings[3];
        this.arrowImage.setTag(null);
        this.turnImage = (ImageView) bindings[5];
        this.turnImage.setTag(null);
        // These three TextViews are fields of the parent. Their tags are cleared just like the
        // tags of the views held here.
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x80 is the invalidate-all bit. It appears in every mask that executeBindings tests
            // (0xc9, 0xe2, 0xc4, 0xd0, 0xe0), so the next pass reads all six LiveData and writes
            // every view.
            mDirtyFlags = 0x80L;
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
        // Only BR.viewModel is accepted; any other id returns false so the caller knows the value
        // was ignored. An object that is not a CradleNavigationInfoViewModel makes the cast throw
        // ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((CradleNavigationInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel) {
        // The LiveData of the old model stay registered until the next executeBindings. There,
        // updateLiveDataRegistration swaps them for the new model's LiveData, or drops them if the
        // model is null.
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x40 is in every mask, so a new model refreshes all views.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A local field id is the slot that executeBindings passes to updateLiveDataRegistration:
        // 0 unitType, 1 remainingTime, 2 showTrafficDelay, 3 remainingDistance, 4 etaIcon, 5
        // trafficDelay. The handler names below do not follow these roles; the case numbers and
        // dirty bits do. Returning true tells the binding to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeUnitType((LiveData<UnitType>) object, fieldId);
            case 1 :
                return onChangeNavigationValue((LiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeFlag((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeArrivalTime((LiveData<TripDistance>) object, fieldId);
            case 4 :
                return onChangeRemainingValue((LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeSecondaryValue((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Despite its name, the second parameter holds the field id of the change. Only BR._all marks
     * bit 0x1; any other id returns false and leaves the flags unchanged. The other handlers
     * follow the same pattern.
     */
    private boolean onChangeUnitType(LiveData<UnitType> unitType, int localFieldId) {
        if (localFieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds remainingTime. Bit 0x2 is in mask 0xe2 only, so this change redraws secondText
     * alone.
     */
    private boolean onChangeNavigationValue(LiveData<Integer> navigationValue, int localFieldId) {
        if (localFieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds showTrafficDelay. Bit 0x4 is in mask 0xc4, which controls the visibility of
     * arrowImage and thirdText.
     */
    private boolean onChangeFlag(LiveData<Boolean> flag, int localFieldId) {
        if (localFieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds the TripDistance remainingDistance. Bit 0x8 is in mask 0xc9, so firstText's
     * distance text is recomputed.
     */
    private boolean onChangeArrivalTime(LiveData<TripDistance> arrivalTime, int localFieldId) {
        if (localFieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 holds etaIcon. Bit 0x10 is in mask 0xd0, so only turnImage changes.
     */
    private boolean onChangeRemainingValue(LiveData<Integer> remainingValue, int localFieldId) {
        if (localFieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 holds trafficDelay. Bit 0x20 is in both 0xe2 and 0xe0, so secondText and thirdText
     * are both redrawn.
     */
    private boolean onChangeSecondaryValue(LiveData<Integer> secondaryValue, int localFieldId) {
        if (localFieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A change that arrives during this pass then
        // sets a new bit and schedules another pass, instead of being wiped out by a clear at the
        // end.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once, so a setViewModel call made during the pass cannot mix values from
        // two models.
        CradleNavigationInfoViewModel viewModel = this.viewModel;
        Integer viewModelRemainingTime = null;
        Integer viewModelTrafficDelay = null;
        Integer viewModelEtaIcon = null;
        UnitType viewModelUnitType = null;
        TripDistance viewModelRemainingDistance = null;
        int viewModelShowTrafficDelayViewVISIBLEViewINVISIBLE = 0;

        // 0xff covers bits 0–7, the ones set by the handlers, setViewModel and invalidateAll.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc9 = 0x80 | 0x40 | 0x8 | 0x1. This block runs on invalidate, on a new model, or on
            // a change to remainingDistance or unitType. Both values are read together because
            // firstText's distance text needs both.
            if ((dirtyFlags & 0xc9L) != 0) {
                LiveData<UnitType> viewModelUnitTypeLiveData = null;
                LiveData<TripDistance> viewModelRemainingDistanceLiveData = null;
                if (viewModel != null) {
                    viewModelUnitTypeLiveData = viewModel.getUnitType();
                    viewModelRemainingDistanceLiveData = viewModel.getRemainingDistance();
                }
                // These calls tie the two LiveData to slots 0 and 3, which are the case numbers in
                // onFieldChange. Passing null removes whatever was registered at that slot before.
                updateLiveDataRegistration(0, viewModelUnitTypeLiveData);
                updateLiveDataRegistration(3, viewModelRemainingDistanceLiveData);
                if (viewModelUnitTypeLiveData != null) {
                    viewModelUnitType = viewModelUnitTypeLiveData.getValue();
                }
                if (viewModelRemainingDistanceLiveData != null) {
                    viewModelRemainingDistance = viewModelRemainingDistanceLiveData.getValue();
                }
            }
            // 0xe2 = 0x80 | 0x40 | 0x20 | 0x2. For example, a trafficDelay change sets only 0x20.
            // That bit matches this mask and 0xe0, but not 0xc9, 0xc4 or 0xd0, so only
            // remainingTime and trafficDelay are re-read.
            if ((dirtyFlags & 0xe2L) != 0) {
                LiveData<Integer> viewModelRemainingTimeLiveData = null;
                LiveData<Integer> viewModelTrafficDelayLiveData = null;
                if (viewModel != null) {
                    viewModelRemainingTimeLiveData = viewModel.getRemainingTime();
                    viewModelTrafficDelayLiveData = viewModel.getTrafficDelay();
                }
                updateLiveDataRegistration(1, viewModelRemainingTimeLiveData);
                updateLiveDataRegistration(5, viewModelTrafficDelayLiveData);
                if (viewModelRemainingTimeLiveData != null) {
                    viewModelRemainingTime = viewModelRemainingTimeLiveData.getValue();
                }
                if (viewModelTrafficDelayLiveData != null) {
                    viewModelTrafficDelay = viewModelTrafficDelayLiveData.getValue();
                }
            }
            // 0xc4 = 0x80 | 0x40 | 0x4: invalidate, a new model, or a change to showTrafficDelay.
            if ((dirtyFlags & 0xc4L) != 0) {
                LiveData<Boolean> viewModelShowTrafficDelayLiveData = null;
                if (viewModel != null) {
                    viewModelShowTrafficDelayLiveData = viewModel.getShowTrafficDelay();
                }
                updateLiveDataRegistration(2, viewModelShowTrafficDelayLiveData);
                // safeUnbox turns a null Boolean into false. A null comes from a missing model, a
                // missing LiveData or a LiveData with no value yet, and in each case the views end
                // up hidden.
                boolean viewModelShowTrafficDelay = ViewDataBinding.safeUnbox(
                        viewModelShowTrafficDelayLiveData != null ? viewModelShowTrafficDelayLiveData.getValue() : null);

                if ((dirtyFlags & 0xc4L) != 0) {
                    if (viewModelShowTrafficDelay) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // INVISIBLE rather than GONE keeps the hidden views' space in the RelativeLayout.
                viewModelShowTrafficDelayViewVISIBLEViewINVISIBLE = viewModelShowTrafficDelay ? View.VISIBLE : View.INVISIBLE;
            }
            // 0xd0 = 0x80 | 0x40 | 0x10: invalidate, a new model, or a change to etaIcon.
            if ((dirtyFlags & 0xd0L) != 0) {
                LiveData<Integer> viewModelEtaIconLiveData = null;
                if (viewModel != null) {
                    viewModelEtaIconLiveData = viewModel.getEtaIcon();
                }
                updateLiveDataRegistration(4, viewModelEtaIconLiveData);
                if (viewModelEtaIconLiveData != null) {
                    viewModelEtaIcon = viewModelEtaIconLiveData.getValue();
                }
            }
        }

        // Views are written only after all values are read. Each write tests the same mask as the
        // block that computed its value, so no stale default is ever applied to a view.
        if ((dirtyFlags & 0xc4L) != 0) {
            this.arrowImage.setVisibility(viewModelShowTrafficDelayViewVISIBLEViewINVISIBLE);
            this.thirdText.setVisibility(viewModelShowTrafficDelayViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // The boxed icon value is null when there is no model or no value yet.
            ImageViewBindingsKt.setImageResId(this.turnImage, viewModelEtaIcon);
        }
        if ((dirtyFlags & 0xc9L) != 0) {
            // Formats the remaining distance using the unit type that was read in the same 0xc9
            // block; the other arguments are fixed.
            TextBindingAdapters.setDistanceText(this.firstText, viewModelRemainingDistance, null, viewModelUnitType, null, null, null, Boolean.TRUE);
        }
        if ((dirtyFlags & 0xe2L) != 0) {
            // secondText receives both remaining time and traffic delay, so it depends on bits 0x2
            // and 0x20.
            TextBindingAdapters.setTextValue(this.secondText, viewModelRemainingTime, viewModelTrafficDelay, null);
        }
        // 0xe0 is 0xe2 without bit 0x2, because thirdText shows only the traffic delay. A
        // remainingTime change therefore skips thirdText. Every 0xe0 bit is also in 0xe2, so
        // trafficDelay was always read before this runs.
        if ((dirtyFlags & 0xe0L) != 0) {
            TextBindingAdapters.setTextValue(this.thirdText, null, viewModelTrafficDelay, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.unitType
        flag 1 (0x2L): viewModel.remainingTime
        flag 2 (0x4L): viewModel.showTrafficDelay
        flag 3 (0x8L): viewModel.remainingDistance
        flag 4 (0x10L): viewModel.etaIcon
        flag 5 (0x20L): viewModel.trafficDelay
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.showTrafficDelay ? android.view.View.VISIBLE : android.view.View.INVISIBLE
        flag 9 (0x200L): viewModel.showTrafficDelay ? android.view.View.VISIBLE : android.view.View.INVISIBLE
    flag mapping end*/
}

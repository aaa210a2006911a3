/*
 * Binds a maneuver panel to CradleNavigationInfoViewModel through six LiveData sources: unit type,
 * lane list, guiding info, next and after-next icon resource, and maneuver distance. setViewModel
 * and the onChange handlers only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits, re-reads and re-registers each LiveData whose group mask is
 * hit, and pushes the values into the distance bar, lane container, distance text and two image
 * views. Local field ids 0 to 5 tie each registration to its dirty bit, so the ids passed to
 * updateLiveDataRegistration must match the onFieldChange switch.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.connride.event.events.navigation.GuidingInfo;
import com.torvatec.connride.feature.cradle.ui.view.ManeuverDistanceBar;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.foundation.measure.TripDistance;
import com.torvatec.connride.navigation.model.LaneInfo;
import com.torvatec.connride.units.UnitType;

import java.util.List;

public class CradleNavigationInfoBindingImpl2 extends CradleManeuverBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        // Only the container and the two guidelines are looked up by id; the other views are found
        // through their binding tags when mapBindings fills the nine slots.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(LayoutRes.containerLayout, 6);
        sViewsWithIds.put(LayoutRes.guidelineStart, 7);
        sViewsWithIds.put(LayoutRes.guidelineEnd, 8);
    }


    public CradleNavigationInfoBindingImpl2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CradleNavigationInfoBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData registration slots, ids 0 to 5, shared by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (ManeuverDistanceBar) bindings[4]
            , (Guideline) bindings[8]
            , (Guideline) bindings[7]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[6]
            , (ImageView) bindings[1]
            );
        // The views that carry bound expressions had binding tags, and these are cleared once
        // mapping is done.
        this.maneuverDistanceBar.setTag(null);
        this.containerLayout.setTag(null);
        this.distanceText.setTag(null);
        this.arrowImage.setTag(null);
        this.turnImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the invalidate-all bit. It is in every group mask of executeBindings, so
                // the next pass rebinds all five groups and re-registers all six LiveData sources.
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
    public boolean setVariable(int variableId, Object variable) {
        // The view model is supplied through setViewModel, not by variable id, so every id is
        // refused here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each local field id maps to one LiveData and one dirty bit: 0 unit type 0x1, 1
                // lanes 0x2, 2 guiding info 0x4, 3 next icon 0x8, 4 distance 0x10, 5 after-next
                // icon 0x20.
                return onChangeUnitType((LiveData<UnitType>) object, fieldId);
            case 1 :
                return onChangeLaneInfo((LiveData<List<LaneInfo>>) object, fieldId);
            case 2 :
                return onChangeNavigationEvent((LiveData<GuidingInfo>) object, fieldId);
            case 3 :
                return onChangeTurnIndex((LiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeDistanceValue((LiveData<TripDistance>) object, fieldId);
            case 5 :
                return onChangeRemainingIndex((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUnitType(LiveData<UnitType> UnitType, int fieldId) {
        // Every handler below follows this pattern: only the all-fields id marks its bit, and true
        // tells the base class to schedule a rebind.
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLaneInfo(LiveData<List<LaneInfo>> LaneInfo, int fieldId) {
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationEvent(LiveData<GuidingInfo> NavigationEvent, int fieldId) {
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemainingIndex(LiveData<Integer> RemainingIndex, int fieldId) {
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDistanceValue(LiveData<TripDistance> DistanceValue, int fieldId) {
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTurnIndex(LiveData<Integer> TurnIndex, int fieldId) {
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(CradleNavigationInfoViewModel ViewModel) {
        // A new view model sets 0x40, which every group mask includes. Every LiveData is then
        // fetched from the new model and the old registrations are replaced.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(CradleBindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock. A change that arrives while views
            // are being updated then sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts null, so when the view model or one of its LiveData is null, the
        // adapters below receive null values.
        CradleNavigationInfoViewModel viewModel = this.viewModel;
        java.lang.Integer viewModelTurnIndexLiveGetValue = null;
        java.lang.Integer viewModelRemainingIndexLiveGetValue = null;
        TripDistance viewModelDistanceValueLiveGetValue = null;
        UnitType viewModelUnitTypeLiveGetValue = null;
        GuidingInfo viewModelNavigationEventLiveGetValue = null;
        LiveData<TripDistance> viewModelDistanceValueLive = null;
        java.util.List<com.torvatec.connride.navigation.model.LaneInfo> viewModelLaneInfoLiveGetValue = null;
        LiveData<com.torvatec.connride.event.events.navigation.GuidingInfo> viewModelNavigationEventLive = null;
        LiveData<UnitType> viewModelUnitTypeLive = null;
        LiveData<java.lang.Integer> viewModelRemainingIndexLive = null;
        LiveData<java.lang.Integer> viewModelTurnIndexLive = null;
        LiveData<java.util.List<com.torvatec.connride.navigation.model.LaneInfo>> viewModelLaneInfoLive = null;

        // 0xff covers all eight bits, so this read block runs whenever anything is dirty.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xd1 is unit type 0x1, distance 0x10, view model 0x40 and invalidate-all 0x80. Both
            // values feed one text, so a change in either re-reads both. Example: only the unit
            // type changed, so dirtyFlags is 0x1; 0x1 & 0xd1 = 0x1 runs this block, while 0x1 &
            // 0xc2 = 0 leaves the lanes alone.
            if ((dirtyFlags & 0xd1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unitType
                        viewModelUnitTypeLive = viewModel.getUnitType();
                        // read viewModel.distanceValue
                        viewModelDistanceValueLive = viewModel.getManeuverDistance();
                    }
                    // The ids match the onFieldChange switch. Passing a null LiveData drops
                    // whatever observer that slot held before.
                    updateLiveDataRegistration(0, viewModelUnitTypeLive);
                    updateLiveDataRegistration(4, viewModelDistanceValueLive);


                    if (viewModelUnitTypeLive != null) {
                        // read viewModel.unitType.getValue()
                        viewModelUnitTypeLiveGetValue = viewModelUnitTypeLive.getValue();
                    }
                    if (viewModelDistanceValueLive != null) {
                        // read viewModel.distanceValue.getValue()
                        viewModelDistanceValueLiveGetValue = viewModelDistanceValueLive.getValue();
                    }
            }
            // 0xc2 is lanes 0x2 plus the view-model and invalidate-all bits.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.laneInfo
                        viewModelLaneInfoLive = viewModel.getLaneInfoDisplay();
                    }
                    updateLiveDataRegistration(1, viewModelLaneInfoLive);


                    if (viewModelLaneInfoLive != null) {
                        // read viewModel.laneInfo.getValue()
                        viewModelLaneInfoLiveGetValue = viewModelLaneInfoLive.getValue();
                    }
            }
            // 0xc4 is guiding info 0x4 plus the view-model and invalidate-all bits.
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.navigationEvent
                        viewModelNavigationEventLive = viewModel.getGuidingInfo();
                    }
                    updateLiveDataRegistration(2, viewModelNavigationEventLive);


                    if (viewModelNavigationEventLive != null) {
                        // read viewModel.navigationEvent.getValue()
                        viewModelNavigationEventLiveGetValue = viewModelNavigationEventLive.getValue();
                    }
            }
            // 0xc8 is the next-maneuver icon 0x8 plus the view-model and invalidate-all bits.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.turnIndex
                        viewModelTurnIndexLive = viewModel.getManeuverIconRes();
                    }
                    updateLiveDataRegistration(3, viewModelTurnIndexLive);


                    if (viewModelTurnIndexLive != null) {
                        // read viewModel.turnIndex.getValue()
                        viewModelTurnIndexLiveGetValue = viewModelTurnIndexLive.getValue();
                    }
            }
            // 0xe0 is the after-next icon 0x20 plus the view-model and invalidate-all bits.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.remainingIndex
                        viewModelRemainingIndexLive = viewModel.getManeuverAfterNextIconRes();
                    }
                    updateLiveDataRegistration(5, viewModelRemainingIndexLive);


                    if (viewModelRemainingIndexLive != null) {
                        // read viewModel.remainingIndex.getValue()
                        viewModelRemainingIndexLiveGetValue = viewModelRemainingIndexLive.getValue();
                    }
            }
        }
        // View updates reuse the read masks, so a view is touched only when the values it depends
        // on were just read. Otherwise it keeps its last state.
        if ((dirtyFlags & 0xc4L) != 0) {

            com.torvatec.connride.feature.cradle.ui.view.ManeuverBarKt.updateDistanceBar(this.maneuverDistanceBar, viewModelNavigationEventLiveGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            com.torvatec.connride.feature.cradle.ui.view.LaneViewsKt.bindLanes(this.containerLayout, viewModelLaneInfoLiveGetValue);
        }
        if ((dirtyFlags & 0xd1L) != 0) {

            // Distance and unit go into one call, which is why the 0xd1 group always reads both
            // together.
            com.torvatec.connride.ui.binding.TextBindingAdapters.setTextWithUnit(this.distanceText, viewModelDistanceValueLiveGetValue, null, viewModelUnitTypeLiveGetValue, null, null, null, Boolean.TRUE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // The next-maneuver icon id goes to arrowImage and, below, the after-next one to
            // turnImage. A null Integer is passed through unchanged.
            com.torvatec.connride.ui.binding.ImageViewBindingsKt.setImageResId(this.arrowImage, viewModelTurnIndexLiveGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            com.torvatec.connride.ui.binding.ImageViewBindingsKt.setImageResId(this.turnImage, viewModelRemainingIndexLiveGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.unitType
        flag 1 (0x2L): viewModel.laneInfo
        flag 2 (0x4L): viewModel.navigationEvent
        flag 3 (0x8L): viewModel.turnIndex
        flag 4 (0x10L): viewModel.distanceValue
        flag 5 (0x20L): viewModel.remainingIndex
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): invalidateAll
    flag mapping end*/
}

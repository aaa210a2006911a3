/*
 * Shows the maneuver distance from a CradleNavigationInfoViewModel in infoText, formatted together
 * with the view model's unit type. Both values come from LiveData registered in slot 0 (unit) and
 * slot 1 (distance), whose change callbacks set dirty bits 1 and 2. executeBindings then re-reads
 * both and passes them together to TextBindingAdapters.setDistance.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;
import com.torvatec.connride.foundation.measure.TripDistance;
import com.torvatec.connride.ui.binding.TextBindingAdapters;
import com.torvatec.connride.units.UnitType;

public class UnitTextBinding extends NavigationInfoBinding2 {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * With no id map, mapBindings fills both entries, the root at 0 and infoText at 1, from the
    * layout's binding tags alone.
    */
   private static final SparseIntArray sViewsWithIds = null;
   private final ConstraintLayout rootLayout;
   private long mDirtyFlags;

   public UnitTextBinding(DataBindingComponent bindingComponent, View view) {
      this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
   }

   private UnitTextBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
      // 2 is the LiveData slot count, one for the unit and one for the distance.
      super(bindingComponent, view, 2, (TextView)bindings[1]);
      this.mDirtyFlags = -1L;
      this.infoText.setTag((Object)null);
      this.rootLayout = (ConstraintLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   /**
    * Slot 1 handler: a whole-object change sets bit 2; any other field id returns false.
    */
   private boolean onChangeDistanceData(LiveData<TripDistance> distanceData, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 0 handler for the unit type, bit 1.
    */
   private boolean onChangeUnit(LiveData<UnitType> unit, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 8 is the full-invalidation bit and lies inside the mask 15 that executeBindings
         // tests.
         this.mDirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
       return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Cases must match the slot numbers used in updateLiveDataRegistration below.
      switch(localFieldId) {
      case 0:
         return this.onChangeUnit((LiveData)object, fieldId);
      case 1:
         return this.onChangeDistanceData((LiveData)object, fieldId);
      default:
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags = 0L;
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      CradleNavigationInfoViewModel viewModelValue = this.viewModel;
      UnitType unitValue = null;
      TripDistance distanceValue = null;
      // Mask 15 covers every bit, so any change re-registers and re-reads both LiveData values;
      // with a null view model both registrations are cleared and both values stay null.
      if ((dirtyFlags & 15L) != 0L) {
         LiveData<UnitType> unit = viewModelValue != null ? viewModelValue.getUnitType() : null;
         LiveData<TripDistance> distanceData = viewModelValue != null ? viewModelValue.getManeuverDistance() : null;
         this.updateLiveDataRegistration(0, unit);
         this.updateLiveDataRegistration(1, distanceData);
         unitValue = unit != null ? (UnitType)unit.getValue() : null;
         distanceValue = distanceData != null ? (TripDistance)distanceData.getValue() : null;
      }

      if ((dirtyFlags & 15L) != 0L) {
         // Distance and unit are passed together, so a change to either one redraws the text with
         // the current pair.
         TextBindingAdapters.setDistance(this.infoText, distanceValue, null, unitValue, null, null, null, true);
      }

   }
}

/*
 * Drives the cockpit replay tab's single view from two view models: the race stats model supplies
 * the current cockpit sample, and the trip model supplies the speed and acceleration units.
 * Setting either model requests a rebind. Each pass registers the three LiveData sources, so a
 * later change to any of them marks the binding dirty and triggers another pass. That pass pushes
 * the sample's values and units into the cockpit through the CockpitBindingsKt adapters.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.binding.CockpitBindingsKt;
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel;
import com.torvatec.connride.ui.trip.details.TripDetailsItem;
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel;
import com.torvatec.connride.ui.widget.cockpit.CockpitView;

/**
 * Binding of the trip_details_cockpit layout (the cockpit replay tab: the cockpit view).
 */
public class TripDetailsCockpitBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cockpitView, 1);
  }

  @NonNull
  public final CockpitView cockpitView;
  @Nullable
  protected TripDetailsViewModel mTripViewModel;
  @Nullable
  protected RaceStatsViewModel mRaceStatsViewModel;

  /**
   * All bits are set until the constructor's invalidateAll replaces the value with 1.
   */
  private long mDirtyFlags = -1L;

  public TripDetailsCockpitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private TripDetailsCockpitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves three local field slots, matching the registrations in executeBindings: 0 for the
    // sample, 1 for the speed unit and 2 for the acceleration unit.
    super(bindingComponent, root, 3);
    this.cockpitView = (CockpitView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripDetailsCockpitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_cockpit, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setTripViewModel(@Nullable TripDetailsViewModel tripViewModel) {
    this.mTripViewModel = tripViewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsViewModel getTripViewModel() {
    return mTripViewModel;
  }

  public void setRaceStatsViewModel(@Nullable RaceStatsViewModel raceStatsViewModel) {
    this.mRaceStatsViewModel = raceStatsViewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public RaceStatsViewModel getRaceStatsViewModel() {
    return mRaceStatsViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    return true;
  }

  /** The layout's expressions: the cockpit shows the replay's current sample (speed, acceleration) in the trip's units. */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Until both models are set, nothing is registered or written, so the cockpit keeps whatever
    // it showed before.
    if (mRaceStatsViewModel == null || mTripViewModel == null) {
      return;
    }
    LiveData<TripDetailsItem> sampleData = mRaceStatsViewModel.getCockpitSample();
    // Registration is repeated on every pass, so a model swapped in by a setter has its LiveData
    // observed in the same slot.
    updateLiveDataRegistration(0, sampleData);
    updateLiveDataRegistration(1, mTripViewModel.getSpeedUnit());
    updateLiveDataRegistration(2, mTripViewModel.getAccelerationUnit());
    TripDetailsItem sample = sampleData.getValue();
    // A missing sample still makes the call, passing null for speed and acceleration. The units
    // are read from the same LiveData registered above.
    CockpitBindingsKt.setSpeedometerValue(cockpitView, sample != null ? sample.getSpeed() : null, mTripViewModel.getSpeedUnit().getValue());
    CockpitBindingsKt.setAccelerationValues(cockpitView, sample != null ? sample.getAcceleration() : null, null, null,
        mTripViewModel.getAccelerationUnit().getValue());
  }
}

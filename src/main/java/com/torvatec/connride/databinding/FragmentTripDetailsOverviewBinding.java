/*
 * Binds the trip overview list to a TripDetailsViewModel. Each pass registers the trip details and
 * the distance, speed and temperature unit LiveData in slots 0 to 3. It then hands their current
 * values to bindTripDetailsOverview to fill the recycler view. Setting the view model or
 * invalidating sets bit 1, a change in a watched slot sets a higher bit through onFieldChange, and
 * requestRebind schedules the pass that clears them.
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
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.domain.trip.details.TripDetails;
import com.torvatec.connride.ui.binding.RecyclerViewBindingAdaptersKt;
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.SpeedUnit;
import com.torvatec.connride.units.TemperatureUnit;

/**
 * Binding of the trip_details_overview layout (the trip overview tab: its list of values, filled from the view
 * model's trip details in the units it watches).
 */
public class FragmentTripDetailsOverviewBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 1 of the array from mapBindings is the recycler view; slot 0 is not listed here.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tourRecyclerView, 1);
  }

  @NonNull
  public final RecyclerView tourRecyclerView;
  @Nullable
  protected TripDetailsViewModel mViewModel;

  /**
   * Starting at -1 sets every bit, so the binding reports pending work before its first pass.
   */
  private long mDirtyFlags = -1L;

  public FragmentTripDetailsOverviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FragmentTripDetailsOverviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Four local field slots, one for each LiveData the pass watches.
    super(bindingComponent, root, 4);
    this.tourRecyclerView = (RecyclerView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentTripDetailsOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_overview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable TripDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Assignment drops any pending slot bits; this does no harm because every pass reads all
      // four values again.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsViewModel getViewModel() {
    return mViewModel;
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
      // Each slot gets its own bit above bit 1: slot 0, the trip details, sets 2, and slot 3, the
      // temperature unit, sets 2 << 3 = 16. The pass redraws everything, so the bits only mark
      // that a pass is pending.
      mDirtyFlags |= 2L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before reading, so a change that arrives during the pass marks a new pass.
      mDirtyFlags = 0L;
    }
    TripDetailsViewModel viewModel = mViewModel;
    if (viewModel == null) {
      // With no view model nothing is registered, and the list keeps what it showed last.
      return;
    }
    LiveData<TripDetails> details = viewModel.getTripDetailsLiveData();
    LiveData<DistanceUnit> distanceUnit = viewModel.getDistanceUnit();
    LiveData<SpeedUnit> speedUnit = viewModel.getSpeedUnit();
    LiveData<TemperatureUnit> temperatureUnit = viewModel.getTemperatureUnit();
    // Registering all four lets a new trip or a change of any unit redraw the list in the new
    // units.
    updateLiveDataRegistration(0, details);
    updateLiveDataRegistration(1, distanceUnit);
    updateLiveDataRegistration(2, speedUnit);
    updateLiveDataRegistration(3, temperatureUnit);
    // Hands over the values current at this pass, which can be null if a LiveData has no value
    // yet; a later change brings a new pass through its slot.
    RecyclerViewBindingAdaptersKt.bindTripDetailsOverview(tourRecyclerView, details.getValue(), distanceUnit.getValue(),
        speedUnit.getValue(), temperatureUnit.getValue());
  }
}

/*
 * Wraps the share_frame_4 views and feeds the view model's trip details to the outline, altitude
 * and temperature widget bindings, with an altitude unit and a temperature unit for the last two.
 * Setting the view model or invalidating sets bit 1, a change on any of the three observed slots
 * sets bit 2, and each path requests a rebind. executeBindings rebuilds all three children from
 * the current view model whichever bit was set.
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
import com.torvatec.connride.R;
import com.torvatec.connride.domain.trip.details.TripDetails;
import com.torvatec.connride.ui.share.PhotoShareViewModel;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.TemperatureUnit;

/**
 * Binding of the share_frame_4 layout (one overlay page of the photo share pager, bound to the share view model):
 * its widgets show the share's trip details (outline, altitude min max, temp min max), each in the rider's units.
 */
public class ShareOverlay4Binding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 follow the root in slot 0, and mapBindings is sized 4 to match.
    sViewsWithIds.put(R.id.share_trip_outline, 1);
    sViewsWithIds.put(R.id.share_altitude, 2);
    sViewsWithIds.put(R.id.share_temperature, 3);
  }

  @NonNull
  public final ShareFrameWidgetOutlineBinding shareTripOutline;
  @NonNull
  public final ShareFrameWidgetAltitudeMinMaxBinding shareAltitude;
  @NonNull
  public final ShareFrameWidgetTempMinMaxBinding shareTemperature;
  @Nullable
  protected PhotoShareViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public ShareOverlay4Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ShareOverlay4Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields, one for each observed index 0 to 2 in executeBindings, so adding an
    // observed value means raising this count.
    super(bindingComponent, root, 3);
    this.shareTripOutline = new ShareFrameWidgetOutlineBinding(bindingComponent, (View) bindings[1]);
    setContainedBinding(this.shareTripOutline);
    this.shareAltitude = new ShareFrameWidgetAltitudeMinMaxBinding(bindingComponent, (View) bindings[2]);
    setContainedBinding(this.shareAltitude);
    this.shareTemperature = new ShareFrameWidgetTempMinMaxBinding(bindingComponent, (View) bindings[3]);
    setContainedBinding(this.shareTemperature);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Runs only after all three children are built, since invalidateAll also invalidates each of
    // them.
    invalidateAll();
  }

  @NonNull
  public static ShareOverlay4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates share_frame_4 through the default binding component, and attachToRoot is handed on
    // to the inflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_frame_4, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PhotoShareViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Only queues the rebind, so the new view model's values reach the widgets on the next
    // executeBindings, not here.
    requestRebind();
  }

  public PhotoShareViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    shareTripOutline.invalidateAll();
    shareAltitude.invalidateAll();
    shareTemperature.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Also true while a child still has queued work, so the page counts as settled only when all
      // three children are.
      return mDirtyFlags != 0 || shareTripOutline.hasPendingBindings() || shareAltitude.hasPendingBindings() || shareTemperature.hasPendingBindings();
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts no variable by id and stores nothing, because the view model arrives only through
    // setViewModel.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing before reading means a change reported while the widgets are being set marks the
      // binding dirty again instead of being lost.
      mDirtyFlags = 0L;
    }
    final PhotoShareViewModel viewModel = mViewModel;
    TripDetails tripDetails = observed(0, viewModel != null ? viewModel.getTripDetails() : null);
    // Altitude is expressed with a DistanceUnit value, not a unit type of its own.
    DistanceUnit altitudeUnit = observed(1, viewModel != null ? viewModel.getAltitudeUnit() : null);
    TemperatureUnit temperatureUnit = observed(2, viewModel != null ? viewModel.getTemperatureUnit() : null);
    shareTripOutline.setTripDetails(tripDetails);
    shareAltitude.setTripDetails(tripDetails);
    shareAltitude.setUnit(altitudeUnit);
    shareTemperature.setTripDetails(tripDetails);
    shareTemperature.setUnit(temperatureUnit);
    executeBindingsOn(shareTripOutline);
    executeBindingsOn(shareAltitude);
    executeBindingsOn(shareTemperature);
  }
}

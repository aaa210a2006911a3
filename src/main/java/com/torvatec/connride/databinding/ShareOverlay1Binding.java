/*
 * Wires a PhotoShareViewModel to three included widget bindings. The constructor wraps each
 * included root in its widget binding and registers it as contained. On a rebind, executeBindings
 * reads the trip details, distance unit and speed unit from the view model, passes each through
 * observed with slots 0 to 2, and hands them to the widgets' setters. It then runs each widget's
 * bindings at once. invalidateAll and hasPendingBindings cover the three children as well as this
 * binding.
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
import com.torvatec.connride.units.SpeedUnit;

/**
 * Binding of the share_frame_1 layout (one overlay page of the photo share pager, bound to the share view model):
 * its widgets show the share's trip details (distance, ridingtime, speed), each in the rider's units.
 */
public class ShareOverlay1Binding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 receive the include roots, and the root takes slot 0, so mapBindings is asked
    // for 4 slots.
    sViewsWithIds.put(R.id.share_distance, 1);
    sViewsWithIds.put(R.id.share_riding_time, 2);
    sViewsWithIds.put(R.id.share_speed, 3);
  }

  @NonNull
  public final ShareFrameWidgetDistanceBinding shareDistance;
  @NonNull
  public final ShareFrameWidgetRidingtimeBinding shareRidingTime;
  @NonNull
  public final ShareFrameWidgetSpeedBinding shareSpeed;
  @Nullable
  protected PhotoShareViewModel mViewModel;

  /**
   * Starts with every bit set so the first pass runs. Bit 1 is set by setViewModel and
   * invalidateAll, and bit 2 by an observed change.
   */
  private long mDirtyFlags = -1L;

  public ShareOverlay1Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ShareOverlay1Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The third argument reserves three local field slots, one for each index that executeBindings
    // passes to observed.
    super(bindingComponent, root, 3);
    this.shareDistance = new ShareFrameWidgetDistanceBinding(bindingComponent, (View) bindings[1]);
    // Registering a child as contained means a rebind it requests goes through this binding, so
    // the widgets update in the parent's pass.
    setContainedBinding(this.shareDistance);
    this.shareRidingTime = new ShareFrameWidgetRidingtimeBinding(bindingComponent, (View) bindings[2]);
    setContainedBinding(this.shareRidingTime);
    this.shareSpeed = new ShareFrameWidgetSpeedBinding(bindingComponent, (View) bindings[3]);
    setContainedBinding(this.shareSpeed);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static ShareOverlay1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates share_frame_1 with the default component from DataBindingUtil; attachToRoot decides
    // whether the inflated view is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_frame_1, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PhotoShareViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Assigns 1 instead of OR-ing it in, which replaces a pending bit 2; executeBindings rereads
      // every value either way.
      mDirtyFlags = 1L;
    }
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
    // The children are invalidated too, so a full refresh rewrites the texts in each widget and
    // not only the values this binding hands them.
    shareDistance.invalidateAll();
    shareRidingTime.invalidateAll();
    shareSpeed.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Reports work if this binding or any child is dirty, because executeBindings is what drives
      // the children.
      return mDirtyFlags != 0 || shareDistance.hasPendingBindings() || shareRidingTime.hasPendingBindings() || shareSpeed.hasPendingBindings();
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No id is accepted, so the view model can only be set through setViewModel.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Any observed change, whatever its slot, sets bit 2 and returns true. The base class then
      // schedules a rebind that rereads all three values.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final PhotoShareViewModel viewModel = mViewModel;
    // A null view model gives null for all three values, and each widget then receives null trip
    // details and null units.
    TripDetails tripDetails = observed(0, viewModel != null ? viewModel.getTripDetails() : null);
    DistanceUnit distanceUnit = observed(1, viewModel != null ? viewModel.getDistanceUnit() : null);
    SpeedUnit speedUnit = observed(2, viewModel != null ? viewModel.getSpeedUnit() : null);
    // Each setter also marks its widget dirty and requests a rebind, and because the widgets are
    // contained, that request goes to this binding. The riding-time widget takes no unit.
    shareDistance.setTripDetails(tripDetails);
    shareDistance.setUnit(distanceUnit);
    shareRidingTime.setTripDetails(tripDetails);
    shareSpeed.setTripDetails(tripDetails);
    shareSpeed.setUnit(speedUnit);
    // These calls run after all the setters, so each widget formats its trip details and unit
    // together in this same pass.
    executeBindingsOn(shareDistance);
    executeBindingsOn(shareRidingTime);
    executeBindingsOn(shareSpeed);
  }
}

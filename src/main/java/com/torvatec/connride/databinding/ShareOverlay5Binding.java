/*
 * Wraps the share_frame_5 views and hands the view model's trip details to four widget bindings:
 * speed, rpm, maximum acceleration and maximum deceleration. The speed widget also gets the speed
 * unit and both acceleration widgets get the acceleration unit, while rpm gets no unit. Each state
 * change sets a dirty bit and requests a rebind, and executeBindings then refills all four
 * children and runs their bindings in one pass.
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
import com.torvatec.connride.units.AccelerationUnit;
import com.torvatec.connride.units.SpeedUnit;

/**
 * Binding of the share_frame_5 layout (one overlay page of the photo share pager, bound to the share view model):
 * its widgets show the share's trip details (speed, rpm, max acceleration, max deceleration), each in the rider's units.
 */
public class ShareOverlay5Binding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.share_speed, 1);
    sViewsWithIds.put(R.id.share_rpm, 2);
    sViewsWithIds.put(R.id.share_max_acceleration, 3);
    sViewsWithIds.put(R.id.share_max_deceleration, 4);
  }

  @NonNull
  public final ShareFrameWidgetSpeedBinding shareSpeed;
  @NonNull
  public final ShareFrameWidgetRpmBinding shareRpm;
  @NonNull
  public final ShareFrameWidgetMaxAccelerationBinding shareMaxAcceleration;
  @NonNull
  public final ShareFrameWidgetMaxDecelerationBinding shareMaxDeceleration;
  @Nullable
  protected PhotoShareViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public ShareOverlay5Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 5 holds four widget ids in slots 1 to 4 plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ShareOverlay5Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields, for the trip details and the speed unit passed through observed at indices
    // 0 and 1. The acceleration unit is not given a slot.
    super(bindingComponent, root, 2);
    this.shareSpeed = new ShareFrameWidgetSpeedBinding(bindingComponent, (View) bindings[1]);
    setContainedBinding(this.shareSpeed);
    this.shareRpm = new ShareFrameWidgetRpmBinding(bindingComponent, (View) bindings[2]);
    setContainedBinding(this.shareRpm);
    this.shareMaxAcceleration = new ShareFrameWidgetMaxAccelerationBinding(bindingComponent, (View) bindings[3]);
    setContainedBinding(this.shareMaxAcceleration);
    this.shareMaxDeceleration = new ShareFrameWidgetMaxDecelerationBinding(bindingComponent, (View) bindings[4]);
    setContainedBinding(this.shareMaxDeceleration);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Comes after all four children are created, because invalidateAll invalidates each of them in
    // turn.
    invalidateAll();
  }

  @NonNull
  public static ShareOverlay5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_frame_5, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PhotoShareViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Nothing is read from the view model here, and its values are first used when the queued
    // rebind runs executeBindings.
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
    shareSpeed.invalidateAll();
    shareRpm.invalidateAll();
    shareMaxAcceleration.invalidateAll();
    shareMaxDeceleration.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while this binding or any of the four children still has a pass queued.
      return mDirtyFlags != 0 || shareSpeed.hasPendingBindings() || shareRpm.hasPendingBindings() || shareMaxAcceleration.hasPendingBindings() || shareMaxDeceleration.hasPendingBindings();
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Whichever of the two slots changed, the same bit is set and true is returned, so the
      // framework queues a full rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Flags are cleared before the widgets are fed, so a change arriving mid-pass leaves a new
      // pending rebind.
      mDirtyFlags = 0L;
    }
    final PhotoShareViewModel viewModel = mViewModel;
    TripDetails tripDetails = observed(0, viewModel != null ? viewModel.getTripDetails() : null);
    SpeedUnit speedUnit = observed(1, viewModel != null ? viewModel.getSpeedUnit() : null);
    shareSpeed.setTripDetails(tripDetails);
    shareSpeed.setUnit(speedUnit);
    shareRpm.setTripDetails(tripDetails);
    shareMaxAcceleration.setTripDetails(tripDetails);
    // The acceleration unit is read straight from the view model, once for each of the two
    // acceleration widgets, and is not passed through observed like the speed unit.
    shareMaxAcceleration.setUnit(viewModel != null ? viewModel.getAccelerationUnit() : null);
    shareMaxDeceleration.setTripDetails(tripDetails);
    shareMaxDeceleration.setUnit(viewModel != null ? viewModel.getAccelerationUnit() : null);
    // Children run after all their inputs are set, so each one's own pass sees the final values of
    // this pass.
    executeBindingsOn(shareSpeed);
    executeBindingsOn(shareRpm);
    executeBindingsOn(shareMaxAcceleration);
    executeBindingsOn(shareMaxDeceleration);
  }
}

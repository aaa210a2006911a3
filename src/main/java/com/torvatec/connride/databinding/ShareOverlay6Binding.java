/*
 * Wraps the share_frame_6 views and hands the view model's trip details to three widget bindings:
 * banking angle min max, maximum acceleration and maximum deceleration, the last two with the
 * acceleration unit. Only the trip details go through observed, so this binding has a single local
 * field. A setter call, invalidateAll or a field change marks the binding dirty and queues a
 * rebind that refills all three children.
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

/**
 * Binding of the share_frame_6 layout (one overlay page of the photo share pager, bound to the share view model):
 * its widgets show the share's trip details (banking angle min max, max acceleration, max deceleration), each in the rider's units.
 */
public class ShareOverlay6Binding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.share_lean_angle, 1);
    sViewsWithIds.put(R.id.share_max_acceleration, 2);
    sViewsWithIds.put(R.id.share_max_deceleration, 3);
  }

  @NonNull
  public final ShareFrameWidgetBankingAngleMinMaxBinding shareLeanAngle;
  @NonNull
  public final ShareFrameWidgetMaxAccelerationBinding shareMaxAcceleration;
  @NonNull
  public final ShareFrameWidgetMaxDecelerationBinding shareMaxDeceleration;
  @Nullable
  protected PhotoShareViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public ShareOverlay6Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 4 is the root in slot 0 plus the three mapped widget ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ShareOverlay6Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, for index 0 in executeBindings, the only value passed through observed.
    super(bindingComponent, root, 1);
    this.shareLeanAngle = new ShareFrameWidgetBankingAngleMinMaxBinding(bindingComponent, (View) bindings[1]);
    setContainedBinding(this.shareLeanAngle);
    this.shareMaxAcceleration = new ShareFrameWidgetMaxAccelerationBinding(bindingComponent, (View) bindings[2]);
    setContainedBinding(this.shareMaxAcceleration);
    this.shareMaxDeceleration = new ShareFrameWidgetMaxDecelerationBinding(bindingComponent, (View) bindings[3]);
    setContainedBinding(this.shareMaxDeceleration);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Placed after the three children exist, as invalidateAll reaches into each of them.
    invalidateAll();
  }

  @NonNull
  public static ShareOverlay6Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_frame_6, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PhotoShareViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Queues the pass that will read the new view model, and no widget changes until it runs.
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
    shareLeanAngle.invalidateAll();
    shareMaxAcceleration.invalidateAll();
    shareMaxDeceleration.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // A child with queued work keeps this reporting true even when its own flags are zero.
      return mDirtyFlags != 0 || shareLeanAngle.hasPendingBindings() || shareMaxAcceleration.hasPendingBindings() || shareMaxDeceleration.hasPendingBindings();
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Always false, so any variable id is refused and the view model is set only by setViewModel.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // The one observed slot sets bit 2 on any change, and returning true makes the framework
      // request a rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared first, so a field change during the pass sets bit 2 again and a further pass
      // follows.
      mDirtyFlags = 0L;
    }
    final PhotoShareViewModel viewModel = mViewModel;
    TripDetails tripDetails = observed(0, viewModel != null ? viewModel.getTripDetails() : null);
    shareLeanAngle.setTripDetails(tripDetails);
    shareMaxAcceleration.setTripDetails(tripDetails);
    // The acceleration unit is fetched from the view model directly for each widget, and with no
    // view model both widgets get null.
    shareMaxAcceleration.setUnit(viewModel != null ? viewModel.getAccelerationUnit() : null);
    shareMaxDeceleration.setTripDetails(tripDetails);
    shareMaxDeceleration.setUnit(viewModel != null ? viewModel.getAccelerationUnit() : null);
    executeBindingsOn(shareLeanAngle);
    executeBindingsOn(shareMaxAcceleration);
    executeBindingsOn(shareMaxDeceleration);
  }
}

/*
 * Wraps the share_frame_7 views and gives the view model's trip details to the outline, speed and
 * banking angle min max widget bindings, plus the speed unit to the speed widget. The view model
 * setter, invalidateAll and changes on the two observed slots each set a dirty bit and request a
 * rebind. executeBindings then refills all three children from one read of the view model and runs
 * their bindings.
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
import com.torvatec.connride.units.SpeedUnit;

/**
 * Binding of the share_frame_7 layout (one overlay page of the photo share pager, bound to the share view model):
 * its widgets show the share's trip details (outline, speed, banking angle min max), each in the rider's units.
 */
public class ShareOverlay7Binding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.share_trip_outline, 1);
    sViewsWithIds.put(R.id.share_speed, 2);
    sViewsWithIds.put(R.id.share_lean_angle, 3);
  }

  @NonNull
  public final ShareFrameWidgetOutlineBinding shareTripOutline;
  @NonNull
  public final ShareFrameWidgetSpeedBinding shareSpeed;
  @NonNull
  public final ShareFrameWidgetBankingAngleMinMaxBinding shareLeanAngle;
  @Nullable
  protected PhotoShareViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public ShareOverlay7Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 4 covers the three mapped ids and the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ShareOverlay7Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields, one per observed index, with the trip details at 0 and the speed unit at
    // 1.
    super(bindingComponent, root, 2);
    this.shareTripOutline = new ShareFrameWidgetOutlineBinding(bindingComponent, (View) bindings[1]);
    setContainedBinding(this.shareTripOutline);
    this.shareSpeed = new ShareFrameWidgetSpeedBinding(bindingComponent, (View) bindings[2]);
    setContainedBinding(this.shareSpeed);
    this.shareLeanAngle = new ShareFrameWidgetBankingAngleMinMaxBinding(bindingComponent, (View) bindings[3]);
    setContainedBinding(this.shareLeanAngle);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Last in the constructor because it invalidates each child, so all three must already exist.
    invalidateAll();
  }

  @NonNull
  public static ShareOverlay7Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.share_frame_7, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PhotoShareViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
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
    shareTripOutline.invalidateAll();
    shareSpeed.invalidateAll();
    shareLeanAngle.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Reports pending work in this binding or in any of its three children, so the page is
      // settled only when none has work.
      return mDirtyFlags != 0 || shareTripOutline.hasPendingBindings() || shareSpeed.hasPendingBindings() || shareLeanAngle.hasPendingBindings();
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Refuses every variable id without storing anything, and the view model comes only through
    // setViewModel.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Either observed slot changing sets bit 2, and returning true lets the framework request
      // the rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing before the widgets are fed keeps a change that arrives mid-pass from being
      // dropped.
      mDirtyFlags = 0L;
    }
    final PhotoShareViewModel viewModel = mViewModel;
    // With a null view model both reads give null, and every widget is handed null.
    TripDetails tripDetails = observed(0, viewModel != null ? viewModel.getTripDetails() : null);
    SpeedUnit speedUnit = observed(1, viewModel != null ? viewModel.getSpeedUnit() : null);
    shareTripOutline.setTripDetails(tripDetails);
    shareSpeed.setTripDetails(tripDetails);
    shareSpeed.setUnit(speedUnit);
    // The banking angle widget gets the trip details but no unit.
    shareLeanAngle.setTripDetails(tripDetails);
    executeBindingsOn(shareTripOutline);
    executeBindingsOn(shareSpeed);
    executeBindingsOn(shareLeanAngle);
  }
}

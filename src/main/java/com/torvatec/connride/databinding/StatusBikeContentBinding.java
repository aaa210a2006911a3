/*
 * Finds the status content views by id (an image view, a gradient view, a progress bar, three text
 * views and the root of a nested status item) and exposes them as public fields for callers to
 * fill. It binds no values itself: executeBindings only clears the dirty flag, and after that only
 * invalidateAll sets it again.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.imageview.RideImageView;

/**
 * Binding of the status_bike_content layout (the active bike's picture), written by hand as the
 * generated ones: its views found by id, the included layouts bound by their own binding classes.
 */
public class StatusBikeContentBinding extends ViewDataBinding {
  /**
   * Slots 1 to 7 follow id order, with slot 0 being the root, and mapBindings is sized 8 to match.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.status_bike_image, 1);
    sViewsWithIds.put(R.id.gradient, 2);
    sViewsWithIds.put(R.id.animated_loader, 3);
    sViewsWithIds.put(R.id.bike_battery_info, 4);
    sViewsWithIds.put(R.id.status_last_updated, 5);
    sViewsWithIds.put(R.id.status_fuel_level, 6);
    sViewsWithIds.put(R.id.status_remaining_range, 7);
  }

  @NonNull
  public final RideImageView bikeImageView;
  @NonNull
  public final View gradient;
  @NonNull
  public final ProgressBar animatedLoader;
  @NonNull
  public final StatusMotorInfoItemBinding bikeBatteryInfo;
  @NonNull
  public final TextView statusLastUpdated;
  @NonNull
  public final TextView statusFuelLevel;
  @NonNull
  public final TextView statusRemainingRange;

  /**
   * Starts as all ones, so a pass is pending from construction. invalidateAll sets it to 1 and
   * executeBindings sets it to 0.
   */
  private long mDirtyFlags = -1L;

  public StatusBikeContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private StatusBikeContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, as nothing here is observed.
    super(bindingComponent, root, 0);
    this.bikeImageView = (RideImageView) bindings[1];
    this.gradient = (View) bindings[2];
    this.animatedLoader = (ProgressBar) bindings[3];
    // The view at slot 4 is wrapped in its own StatusMotorInfoItemBinding. It is not registered as
    // contained, so invalidateAll and hasPendingBindings here look only at this binding's own
    // flag.
    this.bikeBatteryInfo = new StatusMotorInfoItemBinding(bindingComponent, (View) bindings[4]);
    this.statusLastUpdated = (TextView) bindings[5];
    this.statusFuelLevel = (TextView) bindings[6];
    this.statusRemainingRange = (TextView) bindings[7];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static StatusBikeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.status_bike_content, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StatusBikeContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // Accepts no variable id, so every call returns false and changes nothing.
    return false;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false, so no field change ever requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}

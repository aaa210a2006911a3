/*
 * Binds one bike's page in the bike info pager: a side image with its loader, an included
 * instruction button, and seven texts for the type, odometer, total distance, riding time, next
 * service and the two tyre pressures. setViewModel stores a BikeInfoPageViewModel and requests a
 * rebind. executeBindings reads nine values from it, each under its own local field id from 0 to
 * 8, formats most of them into string resources and sets them on the views. onFieldChange marks
 * the binding dirty on any reported change, so the next pass rewrites every text.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.bike.info.BikeInfoPageViewModel;

/**
 * Binding of the bike_info_page layout (one bike of the bike info pager), written by hand as the
 * generated ones: its views found by id, the included layouts bound by their own binding classes, and
 * the variables the screen sets.
 */
public class BikeInfoPageBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bike_side_image, 1);
    sViewsWithIds.put(R.id.bike_image_loader, 2);
    sViewsWithIds.put(R.id.bike_info_info_button, 3);
    sViewsWithIds.put(R.id.bike_info_type, 4);
    sViewsWithIds.put(R.id.bike_info_odometer, 5);
    sViewsWithIds.put(R.id.bike_info_total_distance, 6);
    sViewsWithIds.put(R.id.bike_info_driving_time, 7);
    sViewsWithIds.put(R.id.bike_info_next_service, 8);
    sViewsWithIds.put(R.id.bike_info_front_tire, 9);
    sViewsWithIds.put(R.id.bike_info_rear_tire, 10);
  }

  @NonNull
  public final ImageView bikeSideImage;
  @NonNull
  public final ProgressBar bikeImageLoader;
  @NonNull
  public final BikeInfoInstructionButtonBinding bikeInfoInfoButton;
  @NonNull
  public final TextView bikeInfoType;
  @NonNull
  public final TextView bikeInfoOdometer;
  @NonNull
  public final TextView bikeInfoTotalDistance;
  @NonNull
  public final TextView bikeInfoDrivingTime;
  @NonNull
  public final TextView bikeInfoNextService;
  @NonNull
  public final TextView bikeInfoFrontTire;
  @NonNull
  public final TextView bikeInfoRearTire;
  /**
   * Every binding pass reads this field. Changing it through setViewModel is what requests that
   * pass.
   */
  @Nullable
  protected BikeInfoPageViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public BikeInfoPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are eleven slots: the root at 0 and the ten ids of sViewsWithIds at 1 to 10. Slot 3
    // holds the root view of the included instruction button layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private BikeInfoPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Nine local fields, matching the ids 0 to 8 that executeBindings uses.
    super(bindingComponent, root, 9);
    this.bikeInfoType = (TextView) bindings[4];
    this.bikeInfoOdometer = (TextView) bindings[5];
    this.bikeInfoTotalDistance = (TextView) bindings[6];
    this.bikeInfoDrivingTime = (TextView) bindings[7];
    this.bikeInfoNextService = (TextView) bindings[8];
    this.bikeInfoFrontTire = (TextView) bindings[9];
    this.bikeInfoRearTire = (TextView) bindings[10];
    this.bikeSideImage = (ImageView) bindings[1];
    this.bikeImageLoader = (ProgressBar) bindings[2];
    // The included layout gets a binding of its own, which finds its button inside the view from
    // slot 3.
    this.bikeInfoInfoButton = new BikeInfoInstructionButtonBinding(bindingComponent, (View) bindings[3]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static BikeInfoPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.bike_info_page, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BikeInfoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable BikeInfoPageViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public BikeInfoPageViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((BikeInfoPageViewModel) variable);
      return true;
    }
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
    // The field id is ignored: any change sets the single dirty bit, and returning true asks for a
    // rebind.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    // The dirty bits are cleared without being checked, so every pass rewrites all seven texts and
    // the tyre visibility.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // The bike's type, its odometer, distance and riding time, its next service and its tyre pressures, as the bike last sent them.
    final BikeInfoPageViewModel vm = mViewModel;
    final android.content.res.Resources res = getRoot().getResources();
    bikeInfoType.setText(observed(0, vm != null ? vm.getVehicleTypeName() : null));
    // Each value is passed together with the id of its local field, and the result becomes the
    // format argument of that row's string resource.
    bikeInfoOdometer.setText(res.getString(R.string.bike_info_odometer, observed(1, vm != null ? vm.getOdometerText() : null)));
    bikeInfoTotalDistance.setText(res.getString(R.string.bike_info_total_distance, observed(2, vm != null ? vm.getTotalDistanceText() : null)));
    bikeInfoDrivingTime.setText(res.getString(R.string.bike_info_driving_time, observed(3, vm != null ? vm.getTotalDrivingTimeString() : null)));
    // The next-service string takes two arguments: the date under id 4 and the distance under id
    // 5.
    bikeInfoNextService.setText(res.getString(R.string.bike_info_next_service, observed(4, vm != null ? vm.getNextServiceDate() : null),
        observed(5, vm != null ? vm.getServiceDistanceText() : null)));
    bikeInfoFrontTire.setText(res.getString(R.string.bike_info_front_tire, observed(6, vm != null ? vm.getFrontTirePressureText() : null)));
    bikeInfoRearTire.setText(res.getString(R.string.bike_info_rear_tire, observed(7, vm != null ? vm.getRearTirePressureText() : null)));
    // safeUnbox turns a null Boolean into false, whether the view model is missing or the value is
    // unset, so both tyre rows are then GONE. Only true makes them VISIBLE.
    final int tires = ViewDataBinding.safeUnbox(observed(8, vm != null ? vm.getShowTirePressure() : null)) ? View.VISIBLE : View.GONE;
    bikeInfoFrontTire.setVisibility(tires);
    bikeInfoRearTire.setVisibility(tires);
  }
}

/*
 * Binds the app settings screen: a column of unit and storage choices and a reset action. Each
 * choice is an included row that gets its own binding object. The screen sets a handler fragment
 * and a view model, and each setter marks the binding dirty and requests a rebind. Every pass
 * gives each row its title from string resources and attaches the handler as that row's listener.
 * The handler is passed both as a checked-change listener and as a click listener.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.MoreSettingsFragment;
import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel;

/**
 * Binding of the w1 layout (the app settings: units, storage location and resetting the data), written
 * by hand as the generated ones: its views found by id, the included layouts bound by their own
 * binding classes, and the variables the screen sets.
 */
public class MoreSettingsBinding extends ViewDataBinding {
  /**
   * Slots 1 to 14 hold the storage container and the root views of the included rows; slot 0 is
   * left for the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.storage_location_container, 1);
    sViewsWithIds.put(R.id.distance_km, 2);
    sViewsWithIds.put(R.id.distance_mile, 3);
    sViewsWithIds.put(R.id.temperature_celsius, 4);
    sViewsWithIds.put(R.id.temperature_fahrenheit, 5);
    sViewsWithIds.put(R.id.pressure_bar, 6);
    sViewsWithIds.put(R.id.pressure_kpa, 7);
    sViewsWithIds.put(R.id.pressure_psi, 8);
    sViewsWithIds.put(R.id.gas_gallon, 9);
    sViewsWithIds.put(R.id.gas_gallon_uk, 10);
    sViewsWithIds.put(R.id.gas_liter, 11);
    sViewsWithIds.put(R.id.storage_internal, 12);
    sViewsWithIds.put(R.id.storage_external, 13);
    sViewsWithIds.put(R.id.reset_data, 14);
  }

  @NonNull
  public final LinearLayout storageLocationContainer;
  @NonNull
  public final SettingsItemRadioButtonBinding distanceKm;
  @NonNull
  public final SettingsItemRadioButtonBinding distanceMile;
  @NonNull
  public final SettingsItemRadioButtonBinding temperatureCelsius;
  @NonNull
  public final SettingsItemRadioButtonBinding temperatureFahrenheit;
  @NonNull
  public final SettingsItemRadioButtonBinding pressureBar;
  @NonNull
  public final SettingsItemRadioButtonBinding pressureKpa;
  @NonNull
  public final SettingsItemRadioButtonBinding pressurePsi;
  @NonNull
  public final SettingsItemRadioButtonBinding gasGallon;
  @NonNull
  public final SettingsItemRadioButtonBinding gasGallonUk;
  @NonNull
  public final SettingsItemRadioButtonBinding gasLiter;
  @NonNull
  public final SettingsItemRadioButtonBinding storageInternal;
  @NonNull
  public final SettingsItemRadioButtonBinding storageExternal;
  @NonNull
  public final SettingsItemClickableBinding resetData;
  @Nullable
  protected MoreSettingsFragment mHandler;
  @Nullable
  protected AppSettingsViewModel mViewModel;

  /**
   * Starts with all bits set; the constructor's invalidateAll lowers it to 1.
   */
  private long mDirtyFlags = -1L;

  public MoreSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 15 slots, one more than the highest mapped index (14).
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
  }

  private MoreSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.storageLocationContainer = (LinearLayout) bindings[1];
    // Each included row gets a new binding built on its root view, and that binding finds and
    // keeps its own radio button and title.
    this.distanceKm = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[2]);
    this.distanceMile = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[3]);
    this.temperatureCelsius = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[4]);
    this.temperatureFahrenheit = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[5]);
    this.pressureBar = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[6]);
    this.pressureKpa = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[7]);
    this.pressurePsi = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[8]);
    this.gasGallon = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[9]);
    this.gasGallonUk = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[10]);
    this.gasLiter = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[11]);
    this.storageInternal = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[12]);
    this.storageExternal = new SettingsItemRadioButtonBinding(bindingComponent, (View) bindings[13]);
    // The reset row uses the clickable item binding, so it takes a click listener instead of a
    // checked-change listener.
    this.resetData = new SettingsItemClickableBinding(bindingComponent, (View) bindings[14]);
    setRootTag(root);
    // Schedules the first pass, so the titles appear even before a handler is set, with null
    // listeners.
    invalidateAll();
  }

  @NonNull
  public static MoreSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.w1, root, attachToRoot);
    // When the view is attached, inflate returns the parent, so the new row is the parent's last
    // child; otherwise the inflated view itself is the root.
    return new MoreSettingsBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }

  @NonNull
  public static MoreSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setHandler(@Nullable MoreSettingsFragment handler) {
    this.mHandler = handler;
    synchronized (this) {
      // Both setters use bit 1, but executeBindings runs everything whatever bits are set.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MoreSettingsFragment getHandler() {
    return mHandler;
  }

  public void setViewModel(@Nullable AppSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public AppSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.viewModel is handled; the handler has to be set through setHandler.
    if (BR.viewModel == variableId) {
      setViewModel((AppSettingsViewModel) variable);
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
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flag is cleared first, so a setter called during this pass schedules another pass.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // A null handler removes the listeners on every row, because each one is set to null.
    final MoreSettingsFragment handler = mHandler;
    // Titles are read from the Context of the root view, so they follow that view's resources and
    // locale.
    android.content.Context context = getRoot().getContext();
    // Each row gets its title through its own binding's setTitle, which then rebinds that row on
    // its own.
    distanceKm.setTitle(context.getString(R.string.more_settings_distance_km));
    // The same handler receives changes from all twelve radio buttons and has to tell them apart
    // by the view it is given.
    distanceKm.radioButton.setOnCheckedChangeListener(handler);
    distanceMile.setTitle(context.getString(R.string.more_settings_distance_mile));
    distanceMile.radioButton.setOnCheckedChangeListener(handler);
    temperatureCelsius.setTitle(context.getString(R.string.more_settings_temperature_celsius));
    temperatureCelsius.radioButton.setOnCheckedChangeListener(handler);
    temperatureFahrenheit.setTitle(context.getString(R.string.more_settings_temperature_fahrenheit));
    temperatureFahrenheit.radioButton.setOnCheckedChangeListener(handler);
    pressureBar.setTitle(context.getString(R.string.more_settings_pressure_bar));
    pressureBar.radioButton.setOnCheckedChangeListener(handler);
    pressureKpa.setTitle(context.getString(R.string.more_settings_pressure_kpa));
    pressureKpa.radioButton.setOnCheckedChangeListener(handler);
    pressurePsi.setTitle(context.getString(R.string.more_settings_pressure_psi));
    pressurePsi.radioButton.setOnCheckedChangeListener(handler);
    gasGallon.setTitle(context.getString(R.string.more_settings_gas_gallon));
    gasGallon.radioButton.setOnCheckedChangeListener(handler);
    gasGallonUk.setTitle(context.getString(R.string.more_settings_gas_gallon_uk));
    gasGallonUk.radioButton.setOnCheckedChangeListener(handler);
    gasLiter.setTitle(context.getString(R.string.more_settings_gas_liter));
    gasLiter.radioButton.setOnCheckedChangeListener(handler);
    storageInternal.setTitle(context.getString(R.string.more_settings_storage_internal));
    storageInternal.radioButton.setOnCheckedChangeListener(handler);
    storageExternal.setTitle(context.getString(R.string.more_settings_storage_external));
    storageExternal.radioButton.setOnCheckedChangeListener(handler);
    resetData.setTitle(context.getString(R.string.more_settings_reset_data));
    // The handler is also used as a View.OnClickListener, so MoreSettingsFragment has to implement
    // both listener types for this to compile.
    resetData.clickableView.setOnClickListener(handler);
  }
}

/*
 * Binds the settings screen. mapBindings fills 18 slots: the root, the storage options container
 * and sixteen included rows (fifteen selectable options and the reset row), each wrapped in its
 * own row binding. A handler fragment and an AppSettingsViewModel are set from outside.
 * executeBindings reads the view model's six observable settings and registers each one, so a
 * later change marks the binding dirty again. It then gives each row its title from resources,
 * checks the row whose constant equals the current value, and sets the handler as the click and
 * check listener. Only the view model can be set through setVariable.
 */
package com.torvatec.connride.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.more.SettingsFragment;
import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.GasUnit;
import com.torvatec.connride.units.PressureUnit;
import com.torvatec.connride.units.TemperatureUnit;

/**
 * The binding that the mapper makes for settings_fragment.xml (the settings: app style, units, storage location and
 * resetting the data), written by hand as the generated ones: its views found by id, the included rows bound by their
 * own binding classes, each row's radio button checked for the view model's value, and the handler set on the rows.
 */
public class SettingsFragmentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 2 to 16 are the selectable rows and 17 is the reset row; the constructor wraps each
    // slot by this number.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.storage_options, 1);
    sViewsWithIds.put(R.id.automatic_style, 2);
    sViewsWithIds.put(R.id.light_style, 3);
    sViewsWithIds.put(R.id.dark_style, 4);
    sViewsWithIds.put(R.id.km_distance, 5);
    sViewsWithIds.put(R.id.mile_distance, 6);
    sViewsWithIds.put(R.id.celsius_temperature, 7);
    sViewsWithIds.put(R.id.fahrenheit_temperature, 8);
    sViewsWithIds.put(R.id.bar_pressure, 9);
    sViewsWithIds.put(R.id.kpa_pressure, 10);
    sViewsWithIds.put(R.id.psi_pressure, 11);
    sViewsWithIds.put(R.id.gallon_gas, 12);
    sViewsWithIds.put(R.id.uk_gallon_gas, 13);
    sViewsWithIds.put(R.id.liter_gas, 14);
    sViewsWithIds.put(R.id.internal_storage, 15);
    sViewsWithIds.put(R.id.external_storage, 16);
    sViewsWithIds.put(R.id.reset_item, 17);
  }

  @NonNull
  public final LinearLayout storageOptions;
  @NonNull
  public final SettingsItemSelectableBinding automaticStyle;
  @NonNull
  public final SettingsItemSelectableBinding lightStyle;
  @NonNull
  public final SettingsItemSelectableBinding darkStyle;
  @NonNull
  public final SettingsItemSelectableBinding kmDistance;
  @NonNull
  public final SettingsItemSelectableBinding mileDistance;
  @NonNull
  public final SettingsItemSelectableBinding celsiusTemperature;
  @NonNull
  public final SettingsItemSelectableBinding fahrenheitTemperature;
  @NonNull
  public final SettingsItemSelectableBinding barPressure;
  @NonNull
  public final SettingsItemSelectableBinding kpaPressure;
  @NonNull
  public final SettingsItemSelectableBinding psiPressure;
  @NonNull
  public final SettingsItemSelectableBinding gallonGas;
  @NonNull
  public final SettingsItemSelectableBinding ukGallonGas;
  @NonNull
  public final SettingsItemSelectableBinding literGas;
  @NonNull
  public final SettingsItemSelectableBinding internalStorage;
  @NonNull
  public final SettingsItemSelectableBinding externalStorage;
  @NonNull
  public final SettingsItemClickableBinding resetItem;
  @Nullable
  protected SettingsFragment mHandler;
  @Nullable
  protected AppSettingsViewModel mViewModel;

  /**
   * All bits start set, so a pass is pending from construction; every later change uses bit 1
   * only.
   */
  private long mDirtyFlags = -1L;

  public SettingsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private SettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 local field slots, one for each observable that executeBindings registers under ids 0 to
    // 5.
    super(bindingComponent, root, 6);
    this.storageOptions = (LinearLayout) bindings[1];
    // Each included row's root view is wrapped in a new row binding here, so the row's own views
    // are found from that root.
    this.automaticStyle = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[2]);
    this.lightStyle = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[3]);
    this.darkStyle = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[4]);
    this.kmDistance = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[5]);
    this.mileDistance = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[6]);
    this.celsiusTemperature = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[7]);
    this.fahrenheitTemperature = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[8]);
    this.barPressure = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[9]);
    this.kpaPressure = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[10]);
    this.psiPressure = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[11]);
    this.gallonGas = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[12]);
    this.ukGallonGas = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[13]);
    this.literGas = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[14]);
    this.internalStorage = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[15]);
    this.externalStorage = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[16]);
    this.resetItem = new SettingsItemClickableBinding(bindingComponent, (View) bindings[17]);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Storing the handler sets the single dirty bit, so the next pass sets it again as the listener
   * on every row.
   */
  public void setHandler(@Nullable SettingsFragment handler) {
    this.mHandler = handler;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public SettingsFragment getHandler() {
    return mHandler;
  }

  /**
   * A new view model also sets bit 1; the next pass registers its fields under the same ids in
   * place of the old model's fields.
   */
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
    // Only the viewModel id is accepted; the handler has no variable id here and can be set only
    // through setHandler.
    if (BR.viewModel == variableId) {
      setViewModel((AppSettingsViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets rather than ORs, since bit 1 is the only flag in use.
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
    // A change in any registered field, whatever its id, dirties the whole binding; returning true
    // makes the framework schedule a rebind.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  /** Observes [field] under [localFieldId] and returns its value. */
  private Object observedField(int localFieldId, ObservableField<?> field) {
    // Registering under an id that is already in use replaces the earlier registration, so after a
    // view model swap, changes to the old model's field no longer reach this binding.
    updateRegistration(localFieldId, field);
    return field.get();
  }

  @Override
  protected void executeBindings() {
    // The flags are cleared before the values are read, so a change that arrives during the pass
    // sets the bit again and schedules another pass.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Copied to locals so the whole pass uses one handler and one view model even if a setter runs
    // in between.
    final SettingsFragment handler = mHandler;
    final AppSettingsViewModel viewModel = mViewModel;
    // With no view model every value is null and nothing is registered, so each setSelected below
    // receives false and no row is checked.
    Object appStyle = viewModel == null ? null : observedField(0, viewModel.appStyle);
    Object distanceUnit = viewModel == null ? null : observedField(1, viewModel.distanceUnit);
    Object temperatureUnit = viewModel == null ? null : observedField(2, viewModel.temperatureUnit);
    Object pressureUnit = viewModel == null ? null : observedField(3, viewModel.pressureUnit);
    Object gasUnit = viewModel == null ? null : observedField(4, viewModel.gasUnit);
    Object storageLocation = viewModel == null ? null : observedField(5, viewModel.storageLocation);
    // Titles are read from the root view's resources on every pass, including passes caused by a
    // setting change.
    Resources res = getRoot().getResources();
    automaticStyle.setTitle(res.getString(R.string.settings_style_automatic));
    lightStyle.setTitle(res.getString(R.string.settings_style_light));
    darkStyle.setTitle(res.getString(R.string.settings_style_dark));
    kmDistance.setTitle(res.getString(R.string.more_settings_distance_km));
    mileDistance.setTitle(res.getString(R.string.more_settings_distance_mile));
    celsiusTemperature.setTitle(res.getString(R.string.more_settings_temperature_celsius));
    fahrenheitTemperature.setTitle(res.getString(R.string.more_settings_temperature_fahrenheit));
    barPressure.setTitle(res.getString(R.string.more_settings_pressure_bar));
    kpaPressure.setTitle(res.getString(R.string.more_settings_pressure_kpa));
    psiPressure.setTitle(res.getString(R.string.more_settings_pressure_psi));
    gallonGas.setTitle(res.getString(R.string.more_settings_gas_gallon));
    ukGallonGas.setTitle(res.getString(R.string.more_settings_gas_gallon_uk));
    literGas.setTitle(res.getString(R.string.more_settings_gas_liter));
    internalStorage.setTitle(res.getString(R.string.more_settings_storage_internal));
    externalStorage.setTitle(res.getString(R.string.more_settings_storage_external));
    resetItem.setTitle(res.getString(R.string.more_settings_reset_data));
    // A null handler clears the click listener on the reset row.
    resetItem.clickableView.setOnClickListener(handler);
    // The rows are checked for the stored values with no listener set, so only a rider's press reaches the handler.
    automaticStyle.setOnCheckedChangeListener(null);
    lightStyle.setOnCheckedChangeListener(null);
    darkStyle.setOnCheckedChangeListener(null);
    kmDistance.setOnCheckedChangeListener(null);
    mileDistance.setOnCheckedChangeListener(null);
    celsiusTemperature.setOnCheckedChangeListener(null);
    fahrenheitTemperature.setOnCheckedChangeListener(null);
    barPressure.setOnCheckedChangeListener(null);
    kpaPressure.setOnCheckedChangeListener(null);
    psiPressure.setOnCheckedChangeListener(null);
    gallonGas.setOnCheckedChangeListener(null);
    ukGallonGas.setOnCheckedChangeListener(null);
    literGas.setOnCheckedChangeListener(null);
    internalStorage.setOnCheckedChangeListener(null);
    externalStorage.setOnCheckedChangeListener(null);
    // Enum constants are compared by identity; for example, a distanceUnit of MILE checks
    // mileDistance and unchecks kmDistance.
    automaticStyle.setSelected(AppSettings.AppStyle.AUTOMATIC == appStyle);
    lightStyle.setSelected(AppSettings.AppStyle.LIGHT == appStyle);
    darkStyle.setSelected(AppSettings.AppStyle.DARK == appStyle);
    kmDistance.setSelected(DistanceUnit.KM == distanceUnit);
    mileDistance.setSelected(DistanceUnit.MILE == distanceUnit);
    celsiusTemperature.setSelected(TemperatureUnit.CELSIUS == temperatureUnit);
    fahrenheitTemperature.setSelected(TemperatureUnit.FAHRENHEIT == temperatureUnit);
    barPressure.setSelected(PressureUnit.BAR == pressureUnit);
    kpaPressure.setSelected(PressureUnit.KPA == pressureUnit);
    psiPressure.setSelected(PressureUnit.PSI == pressureUnit);
    gallonGas.setSelected(GasUnit.GALLON == gasUnit);
    ukGallonGas.setSelected(GasUnit.GALLON_UK == gasUnit);
    literGas.setSelected(GasUnit.LITER == gasUnit);
    // With neither constant matching, both storage rows are left unchecked.
    internalStorage.setSelected(AppSettings.StorageLocation.INTERNAL == storageLocation);
    externalStorage.setSelected(AppSettings.StorageLocation.EXTERNAL == storageLocation);
    // The listeners are put back only after every row holds its value; with a null handler they
    // stay cleared.
    automaticStyle.setOnCheckedChangeListener(handler);
    lightStyle.setOnCheckedChangeListener(handler);
    darkStyle.setOnCheckedChangeListener(handler);
    kmDistance.setOnCheckedChangeListener(handler);
    mileDistance.setOnCheckedChangeListener(handler);
    celsiusTemperature.setOnCheckedChangeListener(handler);
    fahrenheitTemperature.setOnCheckedChangeListener(handler);
    barPressure.setOnCheckedChangeListener(handler);
    kpaPressure.setOnCheckedChangeListener(handler);
    psiPressure.setOnCheckedChangeListener(handler);
    gallonGas.setOnCheckedChangeListener(handler);
    ukGallonGas.setOnCheckedChangeListener(handler);
    literGas.setOnCheckedChangeListener(handler);
    internalStorage.setOnCheckedChangeListener(handler);
    externalStorage.setOnCheckedChangeListener(handler);
  }
}

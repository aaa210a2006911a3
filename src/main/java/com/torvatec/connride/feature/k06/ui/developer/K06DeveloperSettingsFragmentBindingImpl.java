/*
 * Fills 28 binding slots in a fixed layout: 0 is the root, 1 the view holding the included rows, 2
 * to 20 the 19 rows, 21 to 26 the mode buttons and 27 the interval field. The constructor takes
 * the rows, writes their labels once and collects the buttons. setViewModel then marks everything
 * dirty, and executeBindings copies the app version and each of the 18 observed readings into its
 * row and wires the buttons and the text field. A change to any observed reading makes
 * onFieldChange request a full rebind.
 */
package com.torvatec.connride.feature.k06.ui.developer;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.feature.k06.AppMode;
import com.torvatec.connride.feature.k06.K06Layout;
import com.torvatec.connride.feature.k06.databinding.K06InfoRowBindingImpl;

/**
 * The binding that the mapper makes for k06_developer_settings_fragment.xml: a row (k06_info_row) for the app's
 * version and each reading that the view model exposes, a button for each app mode (in AppMode's order) that asks the
 * view model for it, and the update interval field, whose text goes to the view model as it changes.
 */
public class K06DeveloperSettingsFragmentBindingImpl extends ViewDataBinding {
  private static final int ROWS = 19;
  /**
   * LABELS must list exactly ROWS strings in row order: entry 0 labels the app version row, and
   * entries 1 to 18 label the readings that executeBindings fills in the same order.
   */
  private static final int[] LABELS = {
      R.string.k06_app_version, R.string.k06_active_bike, R.string.k06_app_mode, R.string.k06_cradle_connected,
      R.string.k06_vehicle_status, R.string.k06_high_variant, R.string.k06_range_km, R.string.k06_mileage,
      R.string.k06_battery_voltage, R.string.k06_charge_level, R.string.k06_discharge_status,
      R.string.k06_current_power, R.string.k06_energy_level, R.string.k06_speed, R.string.k06_primary_warning,
      R.string.k06_secondary_warning, R.string.k06_popup_cluster, R.string.k06_display_list, R.string.k06_lsc_status};
  /**
   * Button i asks for AppMode.values()[i], so this order must follow AppMode's declaration order,
   * and AppMode needs at least these six values.
   */
  private static final int[] MODE_BUTTONS = {
      R.id.k06_mode_unrestricted, R.id.k06_mode_accessory, R.id.k06_mode_lowcon, R.id.k06_mode_restricted,
      R.id.k06_mode_expired, R.id.k06_mode_ignore};
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(2 + ROWS);
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    String[] layouts = new String[ROWS];
    int[] indexes = new int[ROWS];
    int[] layoutIds = new int[ROWS];
    for (int i = 0; i < ROWS; i++) {
      layouts[i] = "k06_info_row";
      indexes[i] = 2 + i;
      layoutIds[i] = K06Layout.k06_info_row;
    }
    // Declares the 19 k06_info_row includes as children of the view in slot 1, with row i going to
    // slot 2 + i; for example, row 0 goes to slot 2 and row 18 to slot 20.
    sIncludes.setIncludes(1, layouts, indexes, layoutIds);
    for (int i = 0; i < MODE_BUTTONS.length; i++) {
      sViewsWithIds.put(MODE_BUTTONS[i], 2 + ROWS + i);
    }
    // The interval field takes the slot after the buttons: 2 + 19 + 6 = 27, the last of the 28
    // slots.
    sViewsWithIds.put(R.id.k06_update_interval, 2 + ROWS + MODE_BUTTONS.length);
  }

  @NonNull
  public final K06InfoRowBindingImpl[] rows = new K06InfoRowBindingImpl[ROWS];
  @NonNull
  public final Button[] modeButtons = new Button[MODE_BUTTONS.length];
  @NonNull
  public final EditText updateInterval;
  @Nullable
  protected K06DeveloperSettingsViewModel mViewModel;

  public K06DeveloperSettingsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 + 19 + 6 = 28 slots, one more than the interval field's index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3 + ROWS + MODE_BUTTONS.length, sIncludes, sViewsWithIds));
  }

  private K06DeveloperSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // ROWS - 1 = 18 local fields, one for each reading observed in executeBindings; row 0, the app
    // version, is not observed.
    super(bindingComponent, root, ROWS - 1);
    ((View) bindings[0]).setTag(null);
    ((View) bindings[1]).setTag(null);
    for (int i = 0; i < ROWS; i++) {
      rows[i] = (K06InfoRowBindingImpl) bindings[2 + i];
      // Makes the row a contained binding, so its rebind requests go through this page binding.
      setContainedBinding(rows[i]);
      rows[i].setLabel(root.getResources().getString(LABELS[i]));
    }
    for (int i = 0; i < MODE_BUTTONS.length; i++) {
      modeButtons[i] = (Button) bindings[2 + ROWS + i];
    }
    this.updateInterval = (EditText) bindings[2 + ROWS + MODE_BUTTONS.length];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Swapping the view model rebinds everything, so the rows, buttons and text watcher follow the
   * new one.
   */
  public void setViewModel(@Nullable K06DeveloperSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    invalidateAll();
  }

  @Nullable
  public K06DeveloperSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
      // A change in any observed reading sets the dirty bit and returns true, which rebinds every
      // row, not just the one whose reading changed.
      mDirtyFlags |= 0x2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    final K06DeveloperSettingsViewModel viewModel = mViewModel;
    // With no view model the views keep their labels and any earlier values, and no listeners get
    // wired.
    if (viewModel == null) {
      return;
    }
    rows[0].setValue(viewModel.getAppVersion());
    LiveData<?>[] readings = {
        viewModel.getActiveBike(), viewModel.getAppModeUseCase().getModeState(),
        viewModel.getAppModeUseCase().getCradleStatus(), viewModel.getVehicleStatus(), viewModel.getHighVariant(),
        viewModel.getRangeKm(), viewModel.getMileage(), viewModel.getBatteryVoltage(), viewModel.getChargeLevel(),
        viewModel.getDischargeStatus(), viewModel.getCurrentPower(), viewModel.getEnergyLevel(),
        viewModel.getSpeedText(), viewModel.getPrimaryWarning(), viewModel.getSecondaryWarning(),
        viewModel.getPopupCluster(), viewModel.getDisplayList(), viewModel.getLscStatus()};
    for (int i = 0; i < readings.length; i++) {
      // Index i is the reading's local field slot, 0 to 17, within the 18 slots reserved in the
      // constructor, and its value goes to row 1 + i; for example, reading 0, the active bike,
      // goes to row 1.
      Object value = observed(i, readings[i]);
      // A null value, such as a LiveData that has not been set yet, shows as empty text instead of
      // "null".
      rows[1 + i].setValue(value == null ? "" : String.valueOf(value));
    }
    for (int i = 0; i < modeButtons.length; i++) {
      final AppMode mode = AppMode.values()[i];
      // The listeners are replaced on each rebind, and each lambda keeps the view model and mode
      // of that bind.
      modeButtons[i].setOnClickListener(v -> viewModel.updateAppModeForActiveBike(mode));
    }
    // Only the on-change callback is given; setTextWatcher replaces the watcher of an earlier bind
    // instead of adding a second one.
    TextViewBindingAdapter.setTextWatcher(updateInterval, null, viewModel::setUpdateInterval, null, null);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Maps every view id to a consecutive slot, builds the widget arrays from those slots, and wires
 * the listeners before the first rebind. State flows both ways. executeBindings reads the view
 * model's filter LiveData, registered as local field 0, and sets the widgets from its value. The
 * listeners turn each widget change back into a view model call. Any later filter value flags a
 * change, and the next pass re-reads everything.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterAuthentication;
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterConnector;
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterPower;
import com.torvatec.connride.ui.electric.chargingstation.ChargingStationFilter;
import com.torvatec.connride.ui.electric.chargingstation.ChargingStationFilterViewModel;

/**
 * Binding of charging_station_filter: a radio button per minimum power, a check box per connector,
 * way to authenticate and free of charge, each showing the view model's filter (field 0) and
 * handing the rider's change to it, and the confirm button. The buttons stand in the order of their
 * option type's constants. Bit 1 is the filter, bit 2 the view model, bit 4 a full rebind.
 */
public class ChargingStationFilterBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Order must match ChargingStationFilterParameterPower.values(). executeBindings turns an
   * ordinal into an id here, and the power listener turns an index here back into a constant. Each
   * id array needs its enum constants at the same positions.
   */
  private static final int[] POWER_IDS = {R.id.chargingFilterPowerAny, R.id.chargingFilterPower11,
      R.id.chargingFilterPower22, R.id.chargingFilterPower50, R.id.chargingFilterPower100,
      R.id.chargingFilterPower150, R.id.chargingFilterPower200};
  private static final int[] CONNECTOR_IDS = {R.id.chargingFilterConnectorType2,
      R.id.chargingFilterConnectorType1, R.id.chargingFilterConnectorHousehold};
  private static final int[] AUTHENTICATION_IDS = {R.id.chargingFilterAuthenticationRfid,
      R.id.chargingFilterAuthenticationApp, R.id.chargingFilterAuthenticationQrCode};

  static {
    // Slots start at 1 because mapBindings puts the root at 0. Trace: the radio group gets 1, the
    // seven power buttons 2 to 8, the three connectors 9 to 11, the three authentication boxes 12
    // to 14, free of charge 15 and confirm 16.
    int index = 1;
    sViewsWithIds.put(R.id.chargingFilterPower, index++);
    for (int id : POWER_IDS) sViewsWithIds.put(id, index++);
    for (int id : CONNECTOR_IDS) sViewsWithIds.put(id, index++);
    for (int id : AUTHENTICATION_IDS) sViewsWithIds.put(id, index++);
    sViewsWithIds.put(R.id.chargingFilterFreeOfCharge, index++);
    // This last put does not increment, so index ends equal to the highest slot, 16.
    sViewsWithIds.put(R.id.chargingFilterConfirm, index);
  }

  @NonNull
  public final RadioGroup chargingFilterPower;
  @NonNull
  public final RadioButton[] powerButtons = new RadioButton[POWER_IDS.length];
  @NonNull
  public final CheckBox[] connectorBoxes = new CheckBox[CONNECTOR_IDS.length];
  @NonNull
  public final CheckBox[] authenticationBoxes = new CheckBox[AUTHENTICATION_IDS.length];
  @NonNull
  public final CheckBox chargingFilterFreeOfCharge;
  @NonNull
  public final Button chargingFilterConfirm;

  @Nullable
  protected ChargingStationFilterViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public ChargingStationFilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The map holds 16 ids, so its size plus one gives 17 slots, enough for slot 0 and the highest
    // slot 16.
    this(bindingComponent, root, mapBindings(bindingComponent, root, sViewsWithIds.size() + 1, sIncludes, sViewsWithIds));
  }

  private ChargingStationFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, is reserved for the filter LiveData registered in executeBindings.
    super(bindingComponent, root, 1);
    this.chargingFilterPower = (RadioGroup) bindings[sViewsWithIds.get(R.id.chargingFilterPower)];
    // Each widget is read from the slot the static block gave its id, so these arrays follow the
    // id arrays' order.
    for (int i = 0; i < POWER_IDS.length; i++) powerButtons[i] = (RadioButton) bindings[sViewsWithIds.get(POWER_IDS[i])];
    for (int i = 0; i < CONNECTOR_IDS.length; i++) connectorBoxes[i] = (CheckBox) bindings[sViewsWithIds.get(CONNECTOR_IDS[i])];
    for (int i = 0; i < AUTHENTICATION_IDS.length; i++) authenticationBoxes[i] = (CheckBox) bindings[sViewsWithIds.get(AUTHENTICATION_IDS[i])];
    this.chargingFilterFreeOfCharge = (CheckBox) bindings[sViewsWithIds.get(R.id.chargingFilterFreeOfCharge)];
    this.chargingFilterConfirm = (Button) bindings[sViewsWithIds.get(R.id.chargingFilterConfirm)];
    ((View) bindings[0]).setTag(null);

    // Widget changes made by executeBindings reach these listeners too. For example,
    // RadioGroup.check or a setChecked that flips a box reports the filter's own value back to the
    // view model.
    final ChargingStationFilterParameterPower[] powers = ChargingStationFilterParameterPower.values();
    chargingFilterPower.setOnCheckedChangeListener((group, checkedId) -> {
      for (int i = 0; i < POWER_IDS.length; i++) {
        // The loop finds the index of the checked id. A checkedId of -1, as after clearCheck,
        // matches no entry, so nothing is reported. Nothing is reported either while no view model
        // is set.
        if (POWER_IDS[i] == checkedId && mViewModel != null) mViewModel.onPowerSelected(powers[i]);
      }
    });
    final ChargingStationFilterParameterConnector[] connectors = ChargingStationFilterParameterConnector.values();
    for (int i = 0; i < connectorBoxes.length; i++) {
      // The constant is captured per iteration, so each box's listener reports its own connector.
      final ChargingStationFilterParameterConnector connector = connectors[i];
      connectorBoxes[i].setOnCheckedChangeListener((view, checked) -> {
        if (mViewModel != null) mViewModel.onConnectorChecked(connector, checked);
      });
    }
    final ChargingStationFilterParameterAuthentication[] authentications = ChargingStationFilterParameterAuthentication.values();
    for (int i = 0; i < authenticationBoxes.length; i++) {
      final ChargingStationFilterParameterAuthentication authentication = authentications[i];
      authenticationBoxes[i].setOnCheckedChangeListener((view, checked) -> {
        if (mViewModel != null) mViewModel.onAuthenticationChecked(authentication, checked);
      });
    }
    chargingFilterFreeOfCharge.setOnCheckedChangeListener((view, checked) -> {
      if (mViewModel != null) mViewModel.onFreeOfChargeChecked(checked);
    });
    chargingFilterConfirm.setOnClickListener(view -> {
      // As with the other listeners, a click while no view model is set does nothing.
      if (mViewModel != null) mViewModel.confirm();
    });
    setRootTag(root);
    invalidateAll();
  }

  @Nullable
  public ChargingStationFilterViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Sets bit 2 and notifies BR.viewModel observers. The next executeBindings then re-reads the
   * filter LiveData from the new model, moving the observation off the old one.
   */
  public void setViewModel(@Nullable ChargingStationFilterViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 4 replaces any pending bits rather than adding to them. That loses nothing, because
      // executeBindings redoes every widget on each pass without looking at which bits were set.
      mDirtyFlags = 4L;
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
    // Lets a layout or generic caller set the view model by its BR id. Any other id is rejected
    // with false.
    if (BR.viewModel == variableId) {
      setViewModel((ChargingStationFilterViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only field 0, the filter LiveData, is ever registered, so any change is taken as a filter
    // change. Bit 1 is set, and returning true asks for a rebind.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    // Registering null when there is no view model drops any earlier observation, so a replaced or
    // cleared model stops driving these views.
    LiveData<ChargingStationFilter> filterLiveData = mViewModel == null ? null : mViewModel.getFilter();
    updateLiveDataRegistration(0, filterLiveData);
    ChargingStationFilter filter = filterLiveData == null ? null : filterLiveData.getValue();
    // With no filter value yet, the widgets keep their current state rather than being reset.
    if (filter == null) {
      return;
    }
    // The minimum power's ordinal indexes POWER_IDS. For example, ordinal 2 selects
    // chargingFilterPower22. Checking only when the id differs avoids firing the group listener
    // for an unchanged selection.
    int powerId = POWER_IDS[filter.getMinimumPower().ordinal()];
    if (chargingFilterPower.getCheckedRadioButtonId() != powerId) {
      chargingFilterPower.check(powerId);
    }
    ChargingStationFilterParameterConnector[] connectors = ChargingStationFilterParameterConnector.values();
    for (int i = 0; i < connectorBoxes.length; i++) {
      // Each box is checked exactly when its connector is in the filter's collection, so boxes for
      // absent connectors are cleared.
      connectorBoxes[i].setChecked(filter.getConnectors().contains(connectors[i]));
    }
    ChargingStationFilterParameterAuthentication[] authentications = ChargingStationFilterParameterAuthentication.values();
    for (int i = 0; i < authenticationBoxes.length; i++) {
      // Authentication boxes follow the same rule, position i against the constant at position i.
      authenticationBoxes[i].setChecked(filter.getAuthentications().contains(authentications[i]));
    }
    chargingFilterFreeOfCharge.setChecked(filter.getFreeOfCharge());
  }
}

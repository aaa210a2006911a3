/*
 * Binds the active guidance panel. setViewModel and setFragment store their value and set bits 0x1
 * and 0x2, and invalidateAll sets all four bits, 0xf. onFieldChange sets 0x8 whenever one of the
 * three LiveData values from the view model changes. executeBindings rebuilds the stop and
 * recalculate listeners from the fragment. For a new view model or a LiveData change it
 * re-registers the three LiveData objects and passes their current values to the text adapters and
 * the instruction builder.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.engine.navigation.Navigation;
import com.torvatec.connride.navigation.component.Guiding;
import com.torvatec.connride.navigation.model.Maneuver;
import com.torvatec.connride.navigation.model.Route;
import com.torvatec.connride.ui.binding.TextBindingAdaptersKt;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.ui.map.panel.GuidingActivePanelFragment;
import com.torvatec.connride.ui.map.panel.GuidingActivePanelViewModel;

/**
 * The concrete map_panel_guiding_active binding that the app's mapper makes for map_panel_guiding_active.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views: the next instruction (the guiding state's
 * maneuver, as the guidance speaks it), the route's distance and time left (the guiding state's, else the route's) and the arrival
 * time, watched while the panel shows.
 */
public class MapPanelGuidingActiveBinding extends GuidingActivePanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // mapBindings finds these views by id and stores each at the index given here; indices 1 to 3
    // go to the base class constructor, and the rest are kept as fields.
    sViewsWithIds.put(R.id.cradle_connection_status, 1);
    sViewsWithIds.put(R.id.cradle_icon, 2);
    sViewsWithIds.put(R.id.cradle_connection_mode, 3);
    sViewsWithIds.put(R.id.guiding_stop_button, 4);
    sViewsWithIds.put(R.id.guiding_distance, 5);
    sViewsWithIds.put(R.id.guiding_duration, 6);
    sViewsWithIds.put(R.id.guiding_duration_unit, 7);
    sViewsWithIds.put(R.id.guiding_arrival, 8);
    sViewsWithIds.put(R.id.guiding_recalculate_button, 9);
    sViewsWithIds.put(R.id.guiding_instruction, 10);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final Button stopButton;
  @NonNull
  private final TextView distance;
  @NonNull
  private final TextView duration;
  @NonNull
  private final TextView durationUnit;
  @NonNull
  private final TextView arrival;
  @NonNull
  private final Button recalculateButton;
  @NonNull
  private final TextView instruction;

  public MapPanelGuidingActiveBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private MapPanelGuidingActiveBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 is the number of observed local fields: the LiveData objects registered as 0, 1 and 2 in
    // executeBindings.
    super(bindingComponent, root, 3, (LinearLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.stopButton = (Button) bindings[4];
    this.distance = (TextView) bindings[5];
    this.duration = (TextView) bindings[6];
    this.durationUnit = (TextView) bindings[7];
    this.arrival = (TextView) bindings[8];
    this.recalculateButton = (Button) bindings[9];
    this.instruction = (TextView) bindings[10];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0xfL;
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
  public void setViewModel(@Nullable GuidingActivePanelViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setFragment(@Nullable GuidingActivePanelFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Fields 0 to 2: the guiding state, the route and the distance unit.
    synchronized (this) {
      // Any of the three changes sets the same bit, and returning true makes the base request a
      // rebind, which refreshes all the texts together.
      mDirtyFlags |= 0x8L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GuidingActivePanelViewModel viewModel = mViewModel;
    GuidingActivePanelFragment fragment = mFragment;
    // 0x6 is the fragment bit with 0x4, which only invalidateAll sets. Example: a LiveData change
    // gives flags 0x8, so 0x8 & 0x6 is 0 and the listeners stay, while 0x8 & 0x9 runs the text
    // block.
    if ((dirtyFlags & 0x6L) != 0) {
      stopButton.setOnClickListener(fragment == null ? null : v -> fragment.onCloseButtonClicked());
      recalculateButton.setOnClickListener(fragment == null ? null : v -> fragment.recalculateRoute());
    }
    if ((dirtyFlags & 0x9L) != 0) {
      LiveData<Guiding.GuidingState> guidingState = viewModel == null ? null : viewModel.getGuidingState();
      LiveData<Route> route = viewModel == null ? null : viewModel.getRoute();
      LiveData<DistanceUnit> distanceUnit = viewModel == null ? null : viewModel.getDistanceUnit();
      // Registering on each run moves the observer when the view model hands back other LiveData
      // objects; a null view model passes null, dropping the earlier observation.
      updateLiveDataRegistration(0, guidingState);
      updateLiveDataRegistration(1, route);
      updateLiveDataRegistration(2, distanceUnit);
      Guiding.GuidingState state = guidingState == null ? null : guidingState.getValue();
      Route shownRoute = route == null ? null : route.getValue();
      // The adapters get the raw values, null included, when the view model or a LiveData value is
      // absent.
      TextBindingAdaptersKt.setRouteDistanceShort(distance, state, shownRoute, distanceUnit == null ? null : distanceUnit.getValue());
      TextBindingAdaptersKt.setDurationFirstPart(duration, state, shownRoute);
      TextBindingAdaptersKt.setDurationSecondPart(durationUnit, state, shownRoute);
      TextBindingAdaptersKt.setArrivalTime(arrival, state, shownRoute);
      Maneuver maneuver = state == null ? null : state.getManeuver();
      // Falls back to kilometres when the unit LiveData or its value is missing, so the
      // instruction is always built with a unit type.
      DistanceUnit unit = distanceUnit == null || distanceUnit.getValue() == null ? DistanceUnit.KM : distanceUnit.getValue();
      // state cannot be null here, because maneuver is non-null only when state is; with no
      // maneuver the instruction text is set to null.
      instruction.setText(maneuver == null ? null : Navigation.createNavigationInstruction(getRoot().getContext(), maneuver,
          state.getNextManeuver(), state.getLastReachedStep(), state.getPhase(), unit.unitType()));
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

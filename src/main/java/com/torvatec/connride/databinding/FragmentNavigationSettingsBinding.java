/*
 * Binds the navigation settings screen to a NavigationSettingsViewModel and a
 * NavigationSettingsFragment handler. Each pass registers twelve LiveData slots, writes their
 * values into the switches, the audio guidance options and the route rows, and wires the rows'
 * listeners back to the handler or the view model. Every setter and invalidateAll set bit 1, and a
 * change in a watched LiveData sets bit 2 through onFieldChange. requestRebind schedules
 * executeBindings, which clears the bits and redraws every row whichever bit was set. Audio
 * guidance choices come back through mCallback into onAudioGuidanceChanged.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.generated.listener.AudioGuidanceListener;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.more.NavigationSettingsFragment;
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel;
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel;

/**
 * Binding of the navigation_settings_fragment layout (the navigation settings), written by hand as the
 * generated ones: its views found by id, the included layouts bound by their own binding classes, and
 * the variables the screen sets.
 */
public class FragmentNavigationSettingsBinding extends ViewDataBinding implements AudioGuidanceListener.Listener {
  /**
   * Gives each of the thirteen views and included rows its slot, 1 to 13, in the fourteen-slot
   * array that mapBindings fills.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.windingness_bar, 1);
    sViewsWithIds.put(R.id.audio_guidance_during_phone_call_switch, 2);
    sViewsWithIds.put(R.id.voice_guidance_row, 3);
    sViewsWithIds.put(R.id.audio_guidance_slider, 4);
    sViewsWithIds.put(R.id.highway_row, 5);
    sViewsWithIds.put(R.id.toll_road_row, 6);
    sViewsWithIds.put(R.id.dirt_road_row, 7);
    sViewsWithIds.put(R.id.ferry_row, 8);
    sViewsWithIds.put(R.id.tunnel_row, 9);
    sViewsWithIds.put(R.id.fastest_row, 10);
    sViewsWithIds.put(R.id.shortest_row, 11);
    sViewsWithIds.put(R.id.eco_row, 12);
    sViewsWithIds.put(R.id.curvy_row, 13);
  }

  @NonNull
  public final SlidingBar windingnessBar;
  @NonNull
  public final SettingsItemSwitchBinding audioGuidanceDuringPhoneCallSwitch;
  @NonNull
  public final SettingsItemSwitchBinding voiceGuidanceRow;
  @NonNull
  public final AudioGuidanceBinding audioGuidanceSlider;
  @NonNull
  public final SettingsItemSwitchBinding highwayRow;
  @NonNull
  public final SettingsItemSwitchBinding tollRoadRow;
  @NonNull
  public final SettingsItemSwitchBinding dirtRoadRow;
  @NonNull
  public final SettingsItemSwitchBinding ferryRow;
  @NonNull
  public final SettingsItemSwitchBinding tunnelRow;
  @NonNull
  public final SettingsItemSelectableBinding fastestRow;
  @NonNull
  public final SettingsItemSelectableBinding shortestRow;
  @NonNull
  public final SettingsItemSelectableBinding ecoRow;
  @NonNull
  public final SettingsItemSelectableBinding curvyRow;
  /**
   * Built with this binding as its Listener and id 1, so a change in the included audio guidance
   * options comes back to onAudioGuidanceChanged.
   */
  private final AudioGuidanceListener mCallback = new AudioGuidanceListener(this, 1);
  @Nullable
  protected NavigationSettingsFragment mHandler;
  @Nullable
  protected NavigationSettingsViewModel mViewModel;
  @Nullable
  protected TrialStatusViewModel mSharedViewModel;

  /**
   * Bit 1 comes from a setter or invalidateAll, and bit 2 from a watched LiveData; executeBindings
   * handles both the same way, so the bits only tell whether a pass is pending.
   */
  private long mDirtyFlags = -1L;

  public FragmentNavigationSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  private FragmentNavigationSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Twelve local field slots: 0 voice guidance, 1 audio guidance amount, 2 traffic info, 3 to 7
    // the avoidance rows and 8 to 11 the route type rows, matching the ids used in
    // executeBindings.
    super(bindingComponent, root, 12);
    this.windingnessBar = (SlidingBar) bindings[1];
    // Each included layout gets its own binding, built on the view in its slot, and is used
    // through that binding rather than as a plain view.
    this.audioGuidanceDuringPhoneCallSwitch = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[2]);
    this.voiceGuidanceRow = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[3]);
    this.audioGuidanceSlider = new SettingsItemAudioGuidanceOptionsBinding(bindingComponent, (View) bindings[4]);
    // Marks the slider binding as contained in this one, so its rebinds go through this binding;
    // the other rows are built without this step.
    setContainedBinding(this.audioGuidanceSlider);
    this.highwayRow = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[5]);
    this.tollRoadRow = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[6]);
    this.dirtRoadRow = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[7]);
    this.ferryRow = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[8]);
    this.tunnelRow = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[9]);
    this.fastestRow = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[10]);
    this.shortestRow = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[11]);
    this.ecoRow = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[12]);
    this.curvyRow = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[13]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentNavigationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.navigation_settings_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNavigationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setHandler(@Nullable NavigationSettingsFragment handler) {
    this.mHandler = handler;
    synchronized (this) {
      // Or-ing in bit 1 keeps a pending bit 2; a handler set after the first pass is wired into
      // the switch listeners on the next pass.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public NavigationSettingsFragment getHandler() {
    return mHandler;
  }

  public void setViewModel(@Nullable NavigationSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public NavigationSettingsViewModel getViewModel() {
    return mViewModel;
  }

  public void setSharedViewModel(@Nullable TrialStatusViewModel sharedViewModel) {
    this.mSharedViewModel = sharedViewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public TrialStatusViewModel getSharedViewModel() {
    return mSharedViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the view model can be set by variable id; the handler and the shared view model need
    // their typed setters, and any other id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((NavigationSettingsViewModel) variable);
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
    synchronized (this) {
      // The slot id is not looked at: a change in any of the twelve LiveData slots leads to a full
      // pass.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  /** A checked audio guidance option sets the amount. */
  @Override
  public void onAudioGuidanceChanged(int position, AppSettings.AudioGuidanceAmount amount, boolean checked) {
    // The checked flag is passed on unchanged, so the view model gets both checked and unchecked
    // events; with no view model the event is dropped.
    if (mViewModel != null) {
      mViewModel.setAudioGuidanceAmount(amount, checked);
    }
  }

  /**
   * The layout's expressions: the voice guidance switch and the phone-call switch show their settings and hand
   * their changes to the handler; the audio guidance options show the amount, enabled while voice guidance is on;
   * each avoidance row shows whether the route avoids that kind of road and hands its changes to the view model;
   * the route type rows show the route settings' optimization checked and hand a choice to the view model.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared before anything is read, so a LiveData change during this pass marks
      // a new pass.
      mDirtyFlags = 0L;
    }
    NavigationSettingsViewModel viewModel = mViewModel;
    if (viewModel == null) {
      // With no view model the pass ends here: no LiveData is registered, and the rows keep their
      // last values and listeners.
      return;
    }
    LiveData<Boolean> voiceGuidance = viewModel.getVoiceGuidanceSetting();
    updateLiveDataRegistration(0, voiceGuidance);
    updateLiveDataRegistration(1, viewModel.getAudioGuidanceAmount());
    updateLiveDataRegistration(2, viewModel.getTrafficInfoSetting());
    // A voice guidance value that is not yet set unboxes to false, which also disables the audio
    // guidance options further down.
    boolean voiceGuidanceOn = safeUnbox(voiceGuidance.getValue());
    NavigationSettingsFragment handler = mHandler;
    // Titles are looked up from the root view's resources on every pass.
    voiceGuidanceRow.setTitle(getRoot().getResources().getString(R.string.VOICE_GUIDANCE_ROW_TITLE));
    // The listener is cleared before setChecked and set again after it, so the state written here
    // does not reach the handler as if the user had changed it; each row below follows the same
    // order.
    voiceGuidanceRow.setOnCheckedChangeListener(null);
    voiceGuidanceRow.setChecked(voiceGuidanceOn);
    // A null handler leaves the switch with no listener.
    voiceGuidanceRow.setOnCheckedChangeListener(handler == null ? null : (button, isChecked) -> handler.onSwitchChanged(isChecked));
    audioGuidanceDuringPhoneCallSwitch.setTitle(getRoot().getResources().getString(R.string.audioGuidanceDuringPhoneCallTitle));
    audioGuidanceDuringPhoneCallSwitch.setOnCheckedChangeListener(null);
    // This switch is checked from the traffic info setting, the LiveData in slot 2, and its
    // changes go to the handler's saveSwitchState.
    audioGuidanceDuringPhoneCallSwitch.setChecked(safeUnbox(viewModel.getTrafficInfoSetting().getValue()));
    audioGuidanceDuringPhoneCallSwitch.setOnCheckedChangeListener(handler == null ? null : (button, isChecked) -> handler.saveSwitchState(isChecked));
    audioGuidanceSlider.setEnabled(voiceGuidanceOn);
    audioGuidanceSlider.setAmount(viewModel.getAudioGuidanceAmount().getValue());
    audioGuidanceSlider.setListener(mCallback);
    // Runs the slider binding's pending work now, so its enabled state, amount and listener show
    // in the same pass as the rows.
    executeBindingsOn(audioGuidanceSlider);
    // Each avoidance row watches its own slot, from 3 for highways to 7 for tunnels, and passes
    // its changes straight to the view model.
    bindAvoidance(highwayRow, R.string.HIGHWAY_ROW_TITLE, 3, viewModel.getRouteAvoidanceHighwayChecked(), (button, isChecked) -> viewModel.setHighwayAvoidance(isChecked));
    bindAvoidance(tollRoadRow, R.string.TOLL_ROAD_ROW_TITLE, 4, viewModel.getRouteAvoidanceTollRoadsChecked(), (button, isChecked) -> viewModel.setTollRoadAvoidance(isChecked));
    bindAvoidance(dirtRoadRow, R.string.DIRT_ROAD_ROW_TITLE, 5, viewModel.getRouteAvoidanceDirtRoadsChecked(), (button, isChecked) -> viewModel.setDirtRoadAvoidance(isChecked));
    bindAvoidance(ferryRow, R.string.FERRY_ROW_TITLE, 6, viewModel.getRouteAvoidanceFerriesChecked(), (button, isChecked) -> viewModel.setFerryAvoidance(isChecked));
    bindAvoidance(tunnelRow, R.string.TUNNEL_ROW_TITLE, 7, viewModel.getRouteAvoidanceTunnelsChecked(), (button, isChecked) -> viewModel.setTunnelAvoidance(isChecked));
    // The route type rows use slots 8 to 11 and show their state as selected rather than checked.
    bindRouteType(fastestRow, R.string.FASTEST_ROW_TITLE, 8, viewModel.getRouteOptimizationFastestChecked(), (button, isChecked) -> viewModel.setFastestOptimization(isChecked));
    bindRouteType(shortestRow, R.string.SHORTEST_ROW_TITLE, 9, viewModel.getRouteOptimizationShortestChecked(), (button, isChecked) -> viewModel.setShortestOptimization(isChecked));
    bindRouteType(ecoRow, R.string.ECO_ROW_TITLE, 10, viewModel.getRouteOptimizationEcoChecked(), (button, isChecked) -> viewModel.setEcoOptimization(isChecked));
    bindRouteType(curvyRow, R.string.CURVY_ROW_TITLE, 11, viewModel.getRouteOptimizationCurvyChecked(), (button, isChecked) -> viewModel.setCurvyOptimization(isChecked));
  }

  /**
   * Registers the row's LiveData in the given slot, then writes the title and checked state
   * between clearing and setting the listener; a value that is not set yet shows as unchecked.
   * Example: the ferry row uses slot 6, so a change of the ferry value calls onFieldChange, which
   * sets bit 2 and brings a full pass.
   */
  private void bindAvoidance(SettingsItemSwitchBinding row, int title, int localFieldId, LiveData<Boolean> avoided,
      CompoundButton.OnCheckedChangeListener listener) {
    updateLiveDataRegistration(localFieldId, avoided);
    row.setTitle(getRoot().getResources().getString(title));
    row.setOnCheckedChangeListener(null);
    row.setChecked(safeUnbox(avoided.getValue()));
    row.setOnCheckedChangeListener(listener);
  }

  /**
   * Same steps as bindAvoidance for a selectable row, writing the state with setSelected; a value
   * that is not set yet shows as not selected.
   */
  private void bindRouteType(SettingsItemSelectableBinding row, int title, int localFieldId, LiveData<Boolean> chosen,
      CompoundButton.OnCheckedChangeListener listener) {
    updateLiveDataRegistration(localFieldId, chosen);
    row.setTitle(getRoot().getResources().getString(title));
    row.setOnCheckedChangeListener(null);
    row.setSelected(safeUnbox(chosen.getValue()));
    row.setOnCheckedChangeListener(listener);
  }
}

/*
 * Binds the map settings screen. Each option row and the traffic switch is an included layout
 * wrapped in its own binding, built from the view found by id. Every setter, field change and
 * invalidation uses the same dirty bit, 1, so any change rebinds the whole screen. executeBindings
 * attaches the shared checked-change listener to the eleven option rows, reads five view-model
 * values through observed with ids 0–4 and sets every title from resources. When a view model is
 * present, it also marks the selected row in each group and rewires the traffic switch.
 */
package com.torvatec.connride.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton.OnCheckedChangeListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.navigation.view.MapFragment;
import com.torvatec.connride.persistence.settings.IMapSettings;
import com.torvatec.connride.ui.more.MapSettingsFragment;
import com.torvatec.connride.ui.viewmodel.MapSettingsViewModel;

/**
 * Binding of the map_settings_fragment layout (the map settings: night mode, lock screen orientation,
 * map scheme, camera), written by hand as the generated ones: its views found by id, the included
 * layouts bound by their own binding classes, and the variables the screen sets.
 */
public class MapSettingsBinding extends ViewDataBinding {
  /**
   * Slots 1–12 hold the roots of the included rows in field order; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.night_mode_on_option, 1);
    sViewsWithIds.put(R.id.night_mode_off_option, 2);
    sViewsWithIds.put(R.id.orientation_auto_option, 3);
    sViewsWithIds.put(R.id.orientation_landscape_option, 4);
    sViewsWithIds.put(R.id.orientation_portrait_option, 5);
    sViewsWithIds.put(R.id.map_scheme_default_option, 6);
    sViewsWithIds.put(R.id.map_scheme_day_option, 7);
    sViewsWithIds.put(R.id.map_scheme_night_option, 8);
    sViewsWithIds.put(R.id.camera_north_up_option, 9);
    sViewsWithIds.put(R.id.camera_heading_up_option, 10);
    sViewsWithIds.put(R.id.camera3d_option, 11);
    sViewsWithIds.put(R.id.traffic_switch, 12);
  }

  @NonNull
  public final SettingsItemSelectableBinding nightModeOnOption;
  @NonNull
  public final SettingsItemSelectableBinding nightModeOffOption;
  @NonNull
  public final SettingsItemSelectableBinding orientationAutoOption;
  @NonNull
  public final SettingsItemSelectableBinding orientationLandscapeOption;
  @NonNull
  public final SettingsItemSelectableBinding orientationPortraitOption;
  @NonNull
  public final SettingsItemSelectableBinding mapSchemeDefaultOption;
  @NonNull
  public final SettingsItemSelectableBinding mapSchemeDayOption;
  @NonNull
  public final SettingsItemSelectableBinding mapSchemeNightOption;
  @NonNull
  public final SettingsItemSelectableBinding cameraNorthUpOption;
  @NonNull
  public final SettingsItemSelectableBinding cameraHeadingUpOption;
  @NonNull
  public final SettingsItemSelectableBinding camera3dOption;
  @NonNull
  public final SettingsItemSwitchBinding trafficSwitch;
  /**
   * Shared by the eleven option rows. It is not given to the traffic switch, which gets its own
   * listener in executeBindings.
   */
  @Nullable
  protected OnCheckedChangeListener mCheckedChangeListener;
  @Nullable
  protected MapSettingsFragment mFragment;
  @Nullable
  protected MapSettingsViewModel mViewModel;

  /**
   * All bits stay set until the constructor's invalidateAll replaces them with 1.
   */
  private long mDirtyFlags = -1L;

  public MapSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 slots: the root plus the twelve included rows; null means there is no included-layout
    // table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private MapSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 observed fields, matching the ids 0–4 that executeBindings passes to observed.
    super(bindingComponent, root, 5);
    // Each row is wrapped in its own binding over the included root view, so executeBindings
    // drives the rows through their setters instead of touching their child views.
    this.nightModeOnOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[1]);
    this.nightModeOffOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[2]);
    this.orientationAutoOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[3]);
    this.orientationLandscapeOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[4]);
    this.orientationPortraitOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[5]);
    this.mapSchemeDefaultOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[6]);
    this.mapSchemeDayOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[7]);
    this.mapSchemeNightOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[8]);
    this.cameraNorthUpOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[9]);
    this.cameraHeadingUpOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[10]);
    this.camera3dOption = new SettingsItemSelectableBinding(bindingComponent, (View) bindings[11]);
    this.trafficSwitch = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[12]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static MapSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates map_settings_fragment with the default binding component; root and attachToRoot
    // have their usual LayoutInflater meaning.
    return ViewDataBinding.inflateInternal(inflater, R.layout.map_settings_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MapSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller must add the returned root to a view hierarchy.
    return inflate(inflater, null, false);
  }

  public void setCheckedChangeListener(@Nullable OnCheckedChangeListener checkedChangeListener) {
    this.mCheckedChangeListener = checkedChangeListener;
    synchronized (this) {
      // Every setter uses the same bit 1, so setting any one of them redoes the full pass.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public OnCheckedChangeListener getCheckedChangeListener() {
    return mCheckedChangeListener;
  }

  public void setFragment(@Nullable MapSettingsFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MapSettingsFragment getFragment() {
    return mFragment;
  }

  public void setViewModel(@Nullable MapSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MapSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the fragment and view-model ids are handled; any other id returns false and stores
    // nothing.
    if (BR.fragment == variableId) {
      setFragment((MapSettingsFragment) variable);
      return true;
    }
    if (BR.viewModel == variableId) {
      setViewModel((MapSettingsViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, but since bit 1 is the only bit used, the effect equals that of
      // any setter.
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
    // Which observed value changed does not matter: localFieldId is ignored and everything is
    // rebound. Returning true tells the base class to schedule that rebind.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared before the work, so a change that arrives during this pass sets bit
      // 1 again and gets a pass of its own.
      mDirtyFlags = 0L;
    }
    // The listener is set again on every pass, even when it is null, in which case it is removed
    // from all eleven rows.
    nightModeOnOption.setOnCheckedChangeListener(mCheckedChangeListener);
    nightModeOffOption.setOnCheckedChangeListener(mCheckedChangeListener);
    orientationAutoOption.setOnCheckedChangeListener(mCheckedChangeListener);
    orientationLandscapeOption.setOnCheckedChangeListener(mCheckedChangeListener);
    orientationPortraitOption.setOnCheckedChangeListener(mCheckedChangeListener);
    mapSchemeDefaultOption.setOnCheckedChangeListener(mCheckedChangeListener);
    mapSchemeDayOption.setOnCheckedChangeListener(mCheckedChangeListener);
    mapSchemeNightOption.setOnCheckedChangeListener(mCheckedChangeListener);
    cameraNorthUpOption.setOnCheckedChangeListener(mCheckedChangeListener);
    cameraHeadingUpOption.setOnCheckedChangeListener(mCheckedChangeListener);
    camera3dOption.setOnCheckedChangeListener(mCheckedChangeListener);
    MapSettingsViewModel viewModel = mViewModel;
    // Each value is read from a null source when there is no view model. The numbers 0–4 are the
    // local field ids that onFieldChange later receives.
    IMapSettings.LockScreenOrientation orientation =
        observed(0, viewModel == null ? null : viewModel.getScreenOrientation());
    MapFragment.CameraMode cameraMode = observed(1, viewModel == null ? null : viewModel.getCameraMode());
    MapFragment.MapScheme mapScheme = observed(2, viewModel == null ? null : viewModel.getMapScheme());
    Boolean nightMode = observed(3, viewModel == null ? null : viewModel.getNightMode());
    Boolean trafficChecked = observed(4, viewModel == null ? null : viewModel.getTrafficSwitchChecked());
    // Titles come from the root's resources and are reset on every pass, with or without a view
    // model.
    Resources res = getRoot().getResources();
    nightModeOnOption.setTitle(res.getString(R.string.map_settings_night_mode_on));
    nightModeOffOption.setTitle(res.getString(R.string.map_settings_night_mode_off));
    orientationAutoOption.setTitle(res.getString(R.string.map_settings_orientation_auto));
    orientationLandscapeOption.setTitle(res.getString(R.string.map_settings_orientation_landscape));
    orientationPortraitOption.setTitle(res.getString(R.string.map_settings_orientation_portrait));
    mapSchemeDefaultOption.setTitle(res.getString(R.string.map_settings_map_scheme_default));
    mapSchemeDayOption.setTitle(res.getString(R.string.map_settings_map_scheme_day));
    mapSchemeNightOption.setTitle(res.getString(R.string.map_settings_map_scheme_night));
    cameraNorthUpOption.setTitle(res.getString(R.string.cradle_camera_mode_north_up_title));
    cameraHeadingUpOption.setTitle(res.getString(R.string.cradle_camera_mode_heading_up_title));
    camera3dOption.setTitle(res.getString(R.string.cradle_camera_mode3d_title));
    trafficSwitch.setTitle(res.getString(R.string.cradle_traffic_information));
    // Without a view model the method stops after the titles, so the rows' selected states and the
    // traffic switch keep whatever the last pass gave them.
    if (viewModel == null) {
      return;
    }
    // A null night-mode value selects neither row, because Boolean.TRUE.equals(null) and
    // Boolean.FALSE.equals(null) are both false.
    nightModeOnOption.setSelected(Boolean.TRUE.equals(nightMode));
    nightModeOffOption.setSelected(Boolean.FALSE.equals(nightMode));
    // Each group compares its value with one distinct constant per row, so at most one row per
    // group is selected, and a null value selects none.
    orientationAutoOption.setSelected(orientation == IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO);
    orientationLandscapeOption.setSelected(orientation == IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE);
    orientationPortraitOption.setSelected(orientation == IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT);
    mapSchemeDefaultOption.setSelected(mapScheme == MapFragment.MapScheme.MAP_SCHEME_DEFAULT);
    mapSchemeDayOption.setSelected(mapScheme == MapFragment.MapScheme.MAP_SCHEME_DAY);
    mapSchemeNightOption.setSelected(mapScheme == MapFragment.MapScheme.MAP_SCHEME_NIGHT);
    cameraNorthUpOption.setSelected(cameraMode == MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP);
    cameraHeadingUpOption.setSelected(cameraMode == MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP);
    camera3dOption.setSelected(cameraMode == MapFragment.CameraMode.FOLLOW_POSITION_3D);
    // The listener is removed before the checked state is written and replaced afterwards, so no
    // listener is attached while setChecked runs. The new lambda forwards later changes to
    // onTrafficSwitchChanged on the view model read in this pass.
    trafficSwitch.setOnCheckedChangeListener(null);
    // A null traffic value shows the switch as off.
    trafficSwitch.setChecked(Boolean.TRUE.equals(trafficChecked));
    trafficSwitch.setOnCheckedChangeListener((button, isChecked) -> viewModel.onTrafficSwitchChanged(isChecked));
  }
}

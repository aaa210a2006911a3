/*
 * Holds the permission settings screen's toolbar and five permission rows, found by id, and wires
 * each row's click to one check method of the view model. setViewModel, setVariable and
 * invalidateAll all mark the same single dirty bit. executeBindings does not look at which bit was
 * set; it clears the mask and, when a model is present, replaces all five listeners with lambdas
 * that capture that model. Rows therefore call the model that was current at the last bind pass,
 * not one set since.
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
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.permissionsetting.PermissionSettingsViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the fragment_permission_setting layout (the permission settings), written by hand as the
 * generated ones: its views found by id, the variables the screen sets, and each row's click bound to the view
 * model's check of its permission.
 */
public class PermissionSettingsFragmentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Six slots by id plus the root at 0 make the 7 passed to mapBindings; there is no includes
    // table, so null is passed in its place.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.permission_background_location, 2);
    sViewsWithIds.put(R.id.permission_battery_optimization, 3);
    sViewsWithIds.put(R.id.permission_contacts, 4);
    sViewsWithIds.put(R.id.permission_photos, 5);
    sViewsWithIds.put(R.id.permission_overlay, 6);
  }

  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final View permissionBackgroundLocation;
  @NonNull
  public final View permissionBatteryOptimization;
  @NonNull
  public final View permissionContacts;
  @NonNull
  public final View permissionPhotos;
  @NonNull
  public final View permissionOverlay;
  @Nullable
  protected PermissionSettingsViewModel mViewModel;

  /**
   * Starts with all bits set so a bind is pending from creation; the constructor's invalidateAll
   * then sets the value to 1.
   */
  private long mDirtyFlags = -1L;

  public PermissionSettingsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private PermissionSettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.toolbar = (CenteredToolbar) bindings[1];
    this.permissionBackgroundLocation = (View) bindings[2];
    this.permissionBatteryOptimization = (View) bindings[3];
    this.permissionContacts = (View) bindings[4];
    this.permissionPhotos = (View) bindings[5];
    this.permissionOverlay = (View) bindings[6];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static PermissionSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_permission_setting, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PermissionSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable PermissionSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    // Requests a rebind so that the new model's listeners are attached on the next pass; until
    // then, the rows keep calling the earlier model.
    requestRebind();
  }

  @Nullable
  public PermissionSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel variable is known; any other id is reported as unused by returning false.
    if (BR.viewModel == variableId) {
      setViewModel((PermissionSettingsViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Uses value 1, the same bit that setViewModel sets; executeBindings treats both alike.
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
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final PermissionSettingsViewModel viewModel = mViewModel;
    // With no model, the rows keep whatever listeners an earlier pass set, if any.
    if (viewModel != null) {
      // Each row asks the view model, which shows the permission's explanation or its settings.
      permissionBackgroundLocation.setOnClickListener(v -> viewModel.checkBackgroundLocation());
      permissionBatteryOptimization.setOnClickListener(v -> viewModel.checkBatteryOptimization());
      permissionContacts.setOnClickListener(v -> viewModel.checkContactsPermission());
      permissionPhotos.setOnClickListener(v -> viewModel.checkStoragePermission());
      permissionOverlay.setOnClickListener(v -> viewModel.checkOverlayPermission());
    }
  }
}

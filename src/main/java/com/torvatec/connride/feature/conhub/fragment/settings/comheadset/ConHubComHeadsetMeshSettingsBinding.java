/*
 * Binds ConHubComHeadsetViewModel state to the views of the mesh settings page through the
 * data-binding framework. setViewModel and invalidateAll mark the binding dirty and request a
 * rebind. The framework then calls executeBindings, which clears the flags and reads three
 * observed values from the view model into the views. A change in any of those observed values
 * comes back through onFieldChange, which requests another full rebind.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel;

/**
 * Binding of the con_hub_com_headset_mesh_settings layout (ConHubComHeadsetMeshSettingsFragment): whether the mesh
 * intercom is on, the microphone switch checked as the headset reports it, the channel row with the channel (shown
 * one-based) and the grouping button, usable while the mesh is on.
 */
public class ConHubComHeadsetMeshSettingsBinding extends ViewDataBinding {

  /** The microphone's switch row (com_headset_switch_item): its label and the switch. */
  public static final class SwitchItem {
    @NonNull public final TextView label;
    @NonNull public final SwitchCompat itemSwitch;

    /**
     * Finds the label and the switch inside the included row and sets the label text once; the row
     * must contain both ids, or the fields are null.
     */
    SwitchItem(View row, int labelRes) {
      label = row.findViewById(R.id.com_headset_switch_label);
      itemSwitch = row.findViewById(R.id.com_headset_switch);
      label.setText(labelRes);
    }
  }

  @NonNull public final TextView meshStatus;
  @NonNull public final SwitchItem switchItem;
  @NonNull public final View channelItem;
  @NonNull public final TextView channelValue;
  @NonNull public final Button groupingButton;
  @Nullable protected ConHubComHeadsetViewModel mViewModel;

  /**
   * Any non-zero value means a rebind is pending; the constructor sets it to 1 through
   * invalidateAll, and executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1L;

  private ConHubComHeadsetMeshSettingsBinding(@NonNull View root) {
    // 3 is the number of observed slots; executeBindings uses indexes 0 to 2, one for each
    // view-model value.
    super(null, root, 3);
    meshStatus = root.findViewById(R.id.com_headset_mesh_status);
    switchItem = new SwitchItem(root.findViewById(R.id.com_headset_mesh_mic_item), R.string.com_headset_mesh_microphone);
    channelItem = root.findViewById(R.id.com_headset_mesh_channel_item);
    channelValue = root.findViewById(R.id.com_headset_mesh_channel_value);
    groupingButton = root.findViewById(R.id.com_headset_mesh_grouping_button);
    invalidateAll();
  }

  @NonNull
  public static ConHubComHeadsetMeshSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflated with attachToRoot false so that inflate returns the layout's own root view, which
    // the constructor searches; when attachToRoot is true, that view is then added to root by
    // hand.
    View view = inflater.inflate(R.layout.con_hub_com_headset_mesh_settings, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return new ConHubComHeadsetMeshSettingsBinding(view);
  }

  public void setViewModel(@Nullable ConHubComHeadsetViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public ConHubComHeadsetViewModel getViewModel() {
    return mViewModel;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Returning true makes the framework schedule a rebind; the slot that changed is not
      // checked, so every change redraws all the views.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the reads, so a change reported after this point sets the flags again.
      mDirtyFlags = 0L;
    }
    final ConHubComHeadsetViewModel viewModel = mViewModel;
    // Without a view model, the views keep whatever they showed before.
    if (viewModel == null) {
      return;
    }
    // safeUnbox turns a null Boolean into false, so the status reads off and the grouping button
    // stays disabled until the view model reports the mesh.
    boolean meshOn = safeUnbox(observed(0, viewModel.isMeshOn()));
    meshStatus.setText(meshOn ? R.string.com_headset_mesh_on : R.string.com_headset_mesh_off);
    groupingButton.setEnabled(meshOn);
    switchItem.itemSwitch.setChecked(safeUnbox(observed(1, viewModel.isMicOn())));
    Integer channel = observed(2, viewModel.getMeshChannel());
    // A null channel shows a dash; otherwise the view model's number is shown as given, e.g. 4
    // becomes "4".
    channelValue.setText(channel == null ? "-" : String.valueOf(channel));
  }
}

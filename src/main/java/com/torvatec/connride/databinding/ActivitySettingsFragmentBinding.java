package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.settings.RecordingSettingsViewModel;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The concrete activity_settings_fragment binding that the app's mapper makes for activity_settings_fragment.xml: the recording settings of the trips tab: the toolbar, the switches for speed recording, background location and embedded pictures, and the sliding bars of the minimum distance, minimum duration and longest break.
 * Each setter keeps its value and requests a rebind; each switch shows its toggle of the view model (which stores the
 * setting while observed), so the screen's invalidateAll after a denied permission puts the switches back.
 */
public class ActivitySettingsFragmentBinding extends RecordingSettingsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.speedRecordingSwitch, 2);
    sViewsWithIds.put(R.id.backgroundLocationSwitch, 3);
    sViewsWithIds.put(R.id.autoEmbedPicturesSwitch, 4);
    sViewsWithIds.put(R.id.metricRecordingSlidingBar, 5);
    sViewsWithIds.put(R.id.durationRecordingSlidingBar, 6);
    sViewsWithIds.put(R.id.longDurationRecordingSlidingBar, 7);
  }

  public ActivitySettingsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivitySettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 3,
        (CenteredToolbar) bindings[1],
        (SwitchCompat) bindings[2],
        (SwitchCompat) bindings[3],
        (SwitchCompat) bindings[4],
        (SlidingBar) bindings[5],
        (SlidingBar) bindings[6],
        (SlidingBar) bindings[7]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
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
  public void setViewModel(@Nullable RecordingSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The toggles are local fields 0 to 2.
    synchronized (this) {
      mDirtyFlags |= 0x4L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    RecordingSettingsViewModel viewModel = mViewModel;
    bindChecked(0, backgroundLocationSwitch, viewModel == null ? null : viewModel.getBackgroundLocationToggle());
    bindChecked(1, speedRecordingSwitch, viewModel == null ? null : viewModel.getFeatureToggle());
    bindChecked(2, autoEmbedPicturesSwitch, viewModel == null ? null : viewModel.getStorageToggle());
  }

  private void bindChecked(int localFieldId, SwitchCompat view, LiveData<Boolean> toggle) {
    updateLiveDataRegistration(localFieldId, toggle);
    view.setChecked(safeUnbox(toggle == null ? null : toggle.getValue()));
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

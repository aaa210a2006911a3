/*
 * Binds allow_recording_activity to an AllowRecordingViewModel. Each pass registers five LiveData
 * values (three switch states, the navigation icon type and a text resource) and writes them to
 * the views. It then attaches listeners that pass switch changes and the continue tap to the
 * model. Any set bit leads to the same full pass, because executeBindings clears the flags without
 * reading them.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.settings.AllowRecordingViewModel;
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar.NavigationIconType;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The concrete allow_recording_activity binding that the app's mapper makes for allow_recording_activity.xml: the screen that asks to allow trip recording.
 * The toolbar shows the view model's navigation icon and the text its text; each switch shows its option and hands the
 * rider's change to the view model, as does the continue button.
 */
public class AllowRecordingActivityBinding extends AllowRecordingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The six views take slots 1 to 6 after the root, so the array size is 7.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.allow_recording_text, 2);
    sViewsWithIds.put(R.id.backgroundLocationSwitch, 3);
    sViewsWithIds.put(R.id.speedRecordingSwitch, 4);
    sViewsWithIds.put(R.id.autoEmbedPicturesSwitch, 5);
    sViewsWithIds.put(R.id.continueButton, 6);
  }

  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final TextView allowRecordingText;
  @NonNull
  public final SwitchCompat backgroundLocationSwitch;
  @NonNull
  public final SwitchCompat speedRecordingSwitch;
  @NonNull
  public final SwitchCompat autoEmbedPicturesSwitch;
  @NonNull
  public final Button continueButton;

  public AllowRecordingActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private AllowRecordingActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five local fields: the three switch states, the icon and the text, in registration order 0
    // to 4.
    super(bindingComponent, root, 5);
    this.toolbar = (CenteredToolbar) bindings[1];
    this.allowRecordingText = (TextView) bindings[2];
    this.backgroundLocationSwitch = (SwitchCompat) bindings[3];
    this.speedRecordingSwitch = (SwitchCompat) bindings[4];
    this.autoEmbedPicturesSwitch = (SwitchCompat) bindings[5];
    this.continueButton = (Button) bindings[6];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 is kept apart from setViewModel's 0x1, but executeBindings does not test bits, so
      // either one causes the same full rebind.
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
  public void setViewModel(@Nullable AllowRecordingViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The view model's options, icon and text are local fields 0 to 4.
    synchronized (this) {
      // Fields 0 to 4 set bits 0x4 through 0x40, all above the two setter bits.
      mDirtyFlags |= 0x4L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared without being read, so each pass rebinds every view and listener.
      mDirtyFlags = 0;
    }
    final AllowRecordingViewModel viewModel = mViewModel;
    // The background location switch shows the model's getDisclaimerAccepted value.
    bindChecked(0, backgroundLocationSwitch, viewModel == null ? null : viewModel.getDisclaimerAccepted());
    bindChecked(1, speedRecordingSwitch, viewModel == null ? null : viewModel.getSpeedRecordingEnabled());
    bindChecked(2, autoEmbedPicturesSwitch, viewModel == null ? null : viewModel.getAutoEmbedPicturesEnabled());
    LiveData<NavigationIconType> navigationIcon = viewModel == null ? null : viewModel.getNavigationIconType();
    updateLiveDataRegistration(3, navigationIcon);
    // If the LiveData or its value is null, the toolbar keeps whatever icon it already has.
    if (navigationIcon != null && navigationIcon.getValue() != null) {
      toolbar.setNavigationIconType(navigationIcon.getValue());
    }
    LiveData<Integer> text = viewModel == null ? null : viewModel.getStyleRes();
    updateLiveDataRegistration(4, text);
    if (text != null && text.getValue() != null) {
      // The Integer is unboxed into setText(int), so the value is used as a string resource id; a
      // null leaves the current text in place.
      allowRecordingText.setText(text.getValue());
    }
    // Listeners are attached after the switches are set. On the first pass, the setChecked calls
    // therefore reach no listener. On later passes, the listeners from the previous pass are
    // already in place when setChecked runs.
    backgroundLocationSwitch.setOnCheckedChangeListener(viewModel == null ? null : (view, checked) -> viewModel.onBackgroundLocationChanged(checked));
    speedRecordingSwitch.setOnCheckedChangeListener(viewModel == null ? null : (view, checked) -> viewModel.onSpeedRecordingChanged(checked));
    autoEmbedPicturesSwitch.setOnCheckedChangeListener(viewModel == null ? null : (view, checked) -> viewModel.onAutoEmbedChanged(checked));
    continueButton.setOnClickListener(viewModel == null ? null : view -> viewModel.onContinueClicked());
  }

  private void bindChecked(int localFieldId, SwitchCompat view, LiveData<Boolean> option) {
    updateLiveDataRegistration(localFieldId, option);
    // safeUnbox turns a null into false, so a switch is unchecked when there is no model or no
    // value.
    view.setChecked(safeUnbox(option == null ? null : option.getValue()));
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

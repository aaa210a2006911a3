/*
 * Binds a radio group of three audio guidance options to an amount, an enabled flag and a
 * listener, all kept in AudioGuidanceBinding fields. setAmount and setEnabled store their value
 * and invalidate, so the next pass enables or disables all three buttons and checks the one that
 * matches the amount; setListener only stores the listener. The binding listens to its own group:
 * a check made outside a pass is turned into an amount for the listener, and checks made during a
 * pass are ignored through mBinding.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.widget.AudioGuidanceListener;

/**
 * The binding that the mapper makes for settings_item_audio_guidance_options.xml, the concrete class of the first
 * commit's {@link AudioGuidanceBinding}: the option of the bound amount is checked, the options follow the enabled
 * flag, and a checked option is handed to the listener.
 */
public class SettingsItemAudioGuidanceOptionsBinding extends AudioGuidanceBinding implements RadioGroup.OnCheckedChangeListener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 are passed to the superclass in this order, as the low, medium and full
    // buttons.
    sViewsWithIds.put(R.id.audio_guidance_important_only, 1);
    sViewsWithIds.put(R.id.audio_guidance_normal, 2);
    sViewsWithIds.put(R.id.audio_guidance_verbose, 3);
  }

  /**
   * True only while executeBindings sets the buttons, so onCheckedChanged can ignore the checks
   * that the pass itself makes.
   */
  private boolean mBinding;

  public SettingsItemAudioGuidanceOptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private SettingsItemAudioGuidanceOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0, the root, is the RadioGroup, and slots 1 to 3 are the three option buttons.
    super(bindingComponent, root, 0, (RadioButton) bindings[1], (RadioButton) bindings[2], (RadioButton) bindings[3],
        (RadioGroup) bindings[0]);
    this.formatLabelNavigationCenterContainer.setTag(null);
    // Registered once; the binding stays the group's listener, and mListener is read on each
    // change, so swapping listeners needs no re-registration.
    this.formatLabelNavigationCenterContainer.setOnCheckedChangeListener(this);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The new enabled state reaches the buttons only at the next pass.
    this.mEnabled = enabled;
    invalidateAll();
  }

  @Override
  public void setListener(@Nullable AudioGuidanceListener listener) {
    // No rebind, since the listener matters only when a check happens.
    this.mListener = listener;
  }

  @Override
  public void setAmount(@Nullable AppSettings.AudioGuidanceAmount amount) {
    this.mAmount = amount;
    invalidateAll();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Returns early for checks made during a pass, when no listener is set, and when the group is
    // cleared to NO_ID.
    if (mBinding || mListener == null || checkedId == View.NO_ID) {
      return;
    }
    // Any id other than the first two is read as the full amount; for example, checking
    // audio_guidance_normal gives AUDIO_GUIDANCE_AMOUNT_MEDIUM.
    AppSettings.AudioGuidanceAmount amount = checkedId == R.id.audio_guidance_important_only
        ? AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW
        : checkedId == R.id.audio_guidance_normal ? AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM
        : AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL;
    // Every change that comes from the group passes true as the second argument.
    mListener.onAudioGuidanceChanged(amount, true);
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // All three setters that trigger a rebind use this single bit.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    // Set before the setChecked calls so that the group callbacks they trigger return early, and
    // cleared once the buttons hold their values.
    mBinding = true;
    audioGuidanceImportantOnly.setEnabled(mEnabled);
    audioGuidanceNormal.setEnabled(mEnabled);
    audioGuidanceVerbose.setEnabled(mEnabled);
    // A null amount matches none of the constants, so all three buttons end up unchecked.
    audioGuidanceImportantOnly.setChecked(mAmount == AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW);
    audioGuidanceNormal.setChecked(mAmount == AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM);
    audioGuidanceVerbose.setChecked(mAmount == AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL);
    mBinding = false;
  }

  /**
   * Initialized right after super() and before the constructor body, so the constructor's
   * invalidateAll leaves it at 1 until the first pass.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds the settings_item_selectable layout through the inherited button and title of
 * BasemapItemBinding, handing the RadioButton found by id to the super constructor. setTitle, or
 * setVariable with BR.title, stores the inherited title, sets dirty bit 1 and requests a rebind;
 * executeBindings then copies the title into the button's text. setSelected also checks or
 * unchecks the radio button, so the selected state and the checked mark move together.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;

/**
 * Binding of the settings_item_selectable layout (a settings row to pick one of several options),
 * written by hand as the generated ones: its views found by id, and the variables the screen sets.
 * It is the BasemapItemBinding that the HUD and navigation settings include, its button a radio button.
 */
public class SettingsItemSelectableBinding extends BasemapItemBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The view with id button gets slot 1; slot 0 is the root.
    sViewsWithIds.put(R.id.button, 1);
  }

  private long mDirtyFlags = -1L;

  public SettingsItemSelectableBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root at index 0 and the button at index 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private SettingsItemSelectableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // setSelected casts the inherited button back to RadioButton, so the view in slot 1 must be a
    // RadioButton.
    super(bindingComponent, root, null, (RadioButton) bindings[1]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static SettingsItemSelectableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Goes through the binder mapper, which creates the binding registered for this layout and
    // casts it to this type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.settings_item_selectable, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingsItemSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** A chosen row shows its radio button checked. */
  @Override
  public void setSelected(boolean selected) {
    // The check is set on the view directly, so it shows without waiting for a binding pass.
    super.setSelected(selected);
    ((RadioButton) button).setChecked(selected);
  }

  @Override
  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Override
  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.title == variableId) {
      // A non-String value throws ClassCastException here; null is passed on as the title.
      setTitle((String) variable);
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Flags are taken and cleared together under the lock, so a setTitle during this pass is not
      // lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    if ((dirtyFlags & 1L) != 0) {
      // Runs only when bit 1 was set, so an unchanged title leaves the button's text alone.
      button.setText(mTitle);
    }
  }
}

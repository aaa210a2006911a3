package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;

/**
 * Binding of the basemap_item layout (a row of the map downloads with its button), written by hand as
 * the generated ones: its views found by id, and the variables the screen sets.
 */
public class BasemapItemBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_text, 1);
    sViewsWithIds.put(R.id.button, 2);
  }

  @NonNull
  public final TextView titleText;
  @NonNull
  public final Button button;
  @Nullable
  protected String mTitle;
  /** Whether the row's map is being worked on; its button then opens no dialog. */
  protected boolean mBusy;
  /** Whether the row's base map is the active one, once the list has said so. */
  @Nullable
  protected Boolean mSelected;

  private long mDirtyFlags = -1L;

  public BasemapItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private BasemapItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (TextView) bindings[1], (Button) bindings[2]);
    setRootTag(root);
    invalidateAll();
  }

  /** For the settings_item_selectable row, whose binding is this one with its button a radio button. */
  protected BasemapItemBinding(DataBindingComponent bindingComponent, View root, TextView titleText, Button button) {
    super(bindingComponent, root, 0);
    this.titleText = titleText;
    this.button = button;
  }

  @NonNull
  public static BasemapItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflated and bound here, as the mapper binds it for DataBindingUtil.
    View view = inflater.inflate(R.layout.basemap_item, root, attachToRoot);
    return new BasemapItemBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }

  @NonNull
  public static BasemapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Marks the row as chosen (the active base map, the HUD render rates): its root view shows the selected state. */
  public void setSelected(boolean selected) {
    getRoot().setSelected(selected);
    this.mSelected = selected;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  /** The row's choice, as the HUD render-rate rows report it. */
  public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
    if (button instanceof CompoundButton) {
      ((CompoundButton) button).setOnCheckedChangeListener(listener);
    }
  }

  /** Whether a line closes the row; the layout draws none of its own. */
  public void setShowSeparator(boolean showSeparator) {
  }

  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public boolean isBusy() {
    return mBusy;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.title == variableId) {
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    if ((dirtyFlags & 1L) != 0) {
      titleText.setText(mTitle);
    }
    // A base map's button says whether its map is the active one or activates it.
    if (mSelected != null) {
      button.setText(mSelected ? R.string.basemap_active : R.string.activateMapConfirm);
    }
  }
}

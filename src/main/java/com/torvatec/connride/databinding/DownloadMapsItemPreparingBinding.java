/*
 * Binds the list item shown while map regions are being prepared, exposing its waiting icon found
 * by id. The binding has no variables: construction marks one pending bind, and executeBindings
 * clears it without touching a view. setVariable and onFieldChange always return false.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the download_maps_item_preparing layout (shown while the map regions are prepared),
 * written by hand as the generated ones: its views found by id.
 */
public class DownloadMapsItemPreparingBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waiting_icon, 1);
  }

  @NonNull
  public final ImageView waitingIcon;

  private long mDirtyFlags = -1L;

  public DownloadMapsItemPreparingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots hold the root at 0 and the waiting icon at 1, matching the single entry in the id
    // table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private DownloadMapsItemPreparingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // The icon is read from slot 1, the number the id table gives waiting_icon.
    this.waitingIcon = (ImageView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static DownloadMapsItemPreparingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.download_maps_item_preparing, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadMapsItemPreparingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // No variable id is accepted, so setting a variable through the generic setter changes nothing
    // here.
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
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}

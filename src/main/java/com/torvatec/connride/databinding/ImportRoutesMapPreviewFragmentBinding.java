/*
 * Concrete binding for import_routes_map_preview_fragment. It adds the closeButton field and
 * applies the stored close listener to it. setOnCloseClick raises bit 0x1 and invalidateAll bit
 * 0x2. Both only schedule executeBindings, which reapplies the listener on every pass.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The concrete import_routes_map_preview_fragment binding that the app's mapper makes for import_routes_map_preview_fragment.xml: the map preview of an importable route: the container of its map.
 * Its close button calls the close click that the screen sets.
 */
public class ImportRoutesMapPreviewFragmentBinding extends ImportRoutesMapPreviewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.mapContainer, 1);
    sViewsWithIds.put(R.id.closeButton, 2);
  }

  @NonNull
  public final ImageButton closeButton;

  public ImportRoutesMapPreviewFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0, mapContainer at 1 and closeButton at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ImportRoutesMapPreviewFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (FrameLayout) bindings[1]);
    // Declared here rather than in the abstract class, so only this concrete type exposes the
    // close button.
    this.closeButton = (ImageButton) bindings[2];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The value is only tested against zero by hasPendingBindings; executeBindings never reads
      // the individual bits.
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
  public void setOnCloseClick(@Nullable OnClickListener onCloseClick) {
    this.mOnCloseClick = onCloseClick;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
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
    // Set on every bind, whichever bit was dirty; a null listener removes any earlier one.
    closeButton.setOnClickListener(mOnCloseClick);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

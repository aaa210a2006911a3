/*
 * Binds a list subheader whose root is a single text view. setTitle and setSelected set bits 0x1
 * and 0x2 and request a rebind, and invalidation sets 0x4. executeBindings writes the title and
 * the selected state onto that one view.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The concrete map_search_result_subheader binding that the app's mapper makes for map_search_result_subheader.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapSearchResultSubheaderBinding extends HeaderItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No view is found by id; the root text view is the only slot.
    sViewsWithIds = new SparseIntArray();
  }

  @NonNull
  private final TextView mboundView0;

  public MapSearchResultSubheaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private MapSearchResultSubheaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (TextView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 lies in both masks, 0x5 and 0x6, so an invalidation rewrites the title and the
      // selection together.
      mDirtyFlags = 0x4L;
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
  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setSelected(boolean selected) {
    this.mSelected = selected;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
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
      mDirtyFlags = 0;
    }
    String title = mTitle;
    boolean selected = mSelected;
    // Example: setTitle("A") alone gives flags 0x1. Then 0x1 & 0x5 != 0 writes the text, and 0x1 &
    // 0x6 == 0 leaves the selected state unchanged. A null title clears the text.
    if ((dirtyFlags & 0x5L) != 0) {
      mboundView0.setText(title);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      mboundView0.setSelected(selected);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

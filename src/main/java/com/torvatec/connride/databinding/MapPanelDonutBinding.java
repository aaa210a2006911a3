/*
 * Binds the loading panel: a FrameLayout root and the loadingImage view that the
 * LoadingAnimationBinding base holds. setFragment stores the fragment, sets bit 0x1 and requests a
 * rebind, and invalidateAll sets 0x2. executeBindings only takes and clears the bits, so neither
 * call changes a view.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.LoadingAnimationFragment;

/**
 * The concrete map_panel_donut binding that the app's mapper makes for map_panel_donut.xml: each setter sets its dirty bit
 * and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelDonutBinding extends LoadingAnimationBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final FrameLayout mboundView0;

  public MapPanelDonutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two views: the root at index 0 and the image at index 1, which is handed to the base
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private MapPanelDonutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1]);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    // loadingImage is the base class field filled by the super call, so clearing its tag can only
    // follow that call.
    this.loadingImage.setTag(null);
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
  public void setFragment(@Nullable LoadingAnimationFragment fragment) {
    this.mFragment = fragment;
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
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Clearing under the lock makes hasPendingBindings false until the next setFragment or
      // invalidateAll.
      mDirtyFlags = 0;
    }
    LoadingAnimationFragment fragment = mFragment;
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): fragment
      flag 1 (0x2L): null
  flag mapping end*/
}

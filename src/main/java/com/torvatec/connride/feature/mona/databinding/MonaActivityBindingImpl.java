/*
 * Builds the mona_activity binding by having mapBindings fill a four-slot array with the root, the
 * two containers and the included overlay's own binding, then hands those to the base class in its
 * parameter order. The layout binds no expressions, so setBridge only stores the value and the
 * dirty-flag cycle only marks one pass that clears itself.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.mona.R;
import com.torvatec.connride.mona.ui.base.MySpinActivityBridge;

/**
 * The concrete mona_activity binding that the mona mapper makes: its containers found by id and
 * the included overlay bound as mona_overlay.
 */
public class MonaActivityBindingImpl extends MonaActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The view in slot 0, the root, includes mona_overlay, whose binding mapBindings places in
    // slot 3; an array of size 4 covers slots 0 to 3.
    sIncludes.setIncludes(0, new String[] {"mona_overlay"}, new int[] {3},
        new int[] {R.layout.mona_overlay});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.hiddenContainer, 1);
    sViewsWithIds.put(R.id.fragmentContainer, 2);
  }

  public MonaActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MonaActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots appear swapped relative to sViewsWithIds because the base constructor takes
    // fragmentContainer (slot 2) before hiddenContainer (slot 1).
    super(bindingComponent, root, 0, (FrameLayout) bindings[2], (FrameLayout) bindings[1],
        (MonaOverlayBinding) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setBridge(@Nullable MySpinActivityBridge bridge) {
    // No rebind is requested, since no expression in the layout reads the bridge.
    this.mBridge = bridge;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    // Rejects every variable id, so the bridge can only be set through setBridge.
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
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

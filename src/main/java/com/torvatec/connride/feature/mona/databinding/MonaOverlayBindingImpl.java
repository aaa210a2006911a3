/*
 * Completes the overlay binding. The constructor maps the root and the overlayBackground view,
 * passes the latter to the base class, tags the root and marks everything dirty. The layout has no
 * variables, so setVariable refuses every id and executeBindings only clears the pending flag.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The concrete mona_overlay binding that the mona mapper makes: the overlay's background view.
 */
public class MonaOverlayBindingImpl extends MonaOverlayBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // mapBindings places the view with this id at index 1 of the bindings array. Index 0 holds the
    // root, which is why the array has 2 slots.
    sViewsWithIds.put(R.id.overlayBackground, 1);
  }

  public MonaOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private MonaOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[1]);
    ((View) bindings[0]).setTag(null);
    // Attaches this binding to the root view after the root's layout tag has been cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only flag, since the layout has no variables. Any nonzero value makes
      // hasPendingBindings true.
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
    // No variable is declared here, so a caller setting any id learns that it was ignored.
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

  /**
   * Every bit is set until the constructor's invalidateAll narrows the word to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Tracks binding state for the launcher layout in one dirty-flag word: bit 0x1 marks a new view
 * model and bit 0x2 marks a full invalidation. The constructors map the root view, tag it and call
 * invalidateAll, so a first rebind is pending from the start. setViewModel adds its bit and
 * requests another rebind. executeBindings only clears the word, because the layout sets no view
 * from the model.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.mona.ui.launcher.MonaLauncherViewModel;

/**
 * The concrete mona_launcher_activity binding that the mona mapper makes for mona_launcher_activity.xml: setting the view model requests a rebind; the layout binds nothing from it.
 */
public class MonaLauncherBindingImpl extends MonaLauncherBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public MonaLauncherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the tree for a single bound view: the root, at index 0, with no includes
    // and no extra ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private MonaLauncherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the layout tag used to find bound views, now that the root has been mapped.
    // setRootTag then attaches this binding to the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so a view-model bit set earlier is dropped. The word is still
      // nonzero, so hasPendingBindings stays true until executeBindings runs.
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
    if (BR.viewModel == variableId) {
      // A value of any other type under this id throws ClassCastException here.
      setViewModel((MonaLauncherViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable MonaLauncherViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Synchronized because hasPendingBindings and executeBindings also read and clear this word
      // on whatever thread calls them.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so there is nothing to
    // react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll narrows it to 0x2 before any rebind
   * runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Builds the base_map_fragment binding. The two containers are found by id and passed to
 * BaseMapBinding, while the root, the progress bar and the explanation view are kept privately.
 * Each setter has its own dirty bit (0x1 loading, 0x2 view model, 0x4 explanation), and
 * invalidateAll uses 0x8. executeBindings tests these bits to update only the views that are
 * affected.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.BaseMapFragmentViewModel;
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel;
import com.torvatec.connride.ui.widget.PermissionExplanationView;

/**
 * The concrete base_map_fragment binding that the app's mapper makes for base_map_fragment.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class BaseMapFragmentBinding extends BaseMapBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The containers take slots 3 and 4; slots 1 and 2 go to the progress bar and the explanation
    // view, which have no entry here. With the root in slot 0, the array size is 5.
    sViewsWithIds.put(R.id.map_container, 3);
    sViewsWithIds.put(R.id.custom_container, 4);
  }

  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final ProgressBar progress;
  @NonNull
  private final PermissionExplanationView explanationView;

  public BaseMapFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private BaseMapFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: the setters supply values directly, and no LiveData is observed.
    super(bindingComponent, root, 0, (FrameLayout) bindings[3], (FrameLayout) bindings[4]);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progress = (ProgressBar) bindings[1];
    this.progress.setTag(null);
    this.explanationView = (PermissionExplanationView) bindings[2];
    this.explanationView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x8 is contained in both tests below (0x9 and 0xc), so it updates the progress bar and
      // the explanation view together.
      mDirtyFlags = 0x8L;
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
  public void setLoading(boolean loading) {
    this.mLoading = loading;
    synchronized (this) {
      // The setter only sets 0x1; the progress bar is updated on the next pass.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable BaseMapFragmentViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  public void setExplanation(@Nullable PermissionExplanationViewModel explanation) {
    this.mExplanation = explanation;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is registered, so this is never asked to rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean loading = mLoading;
    BaseMapFragmentViewModel viewModel = mViewModel;
    PermissionExplanationViewModel explanation = mExplanation;
    // For example, setLoading(true) sets only 0x1. This block runs and shows the progress bar,
    // while 0x1 & 0xc is 0, so the explanation view is left alone.
    if ((dirtyFlags & 0x9L) != 0) {
      progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      explanationView.setViewModel(explanation);
      // A null explanation hides the view with GONE, after it has already been handed the null
      // model.
      explanationView.setVisibility(explanation == null ? View.GONE : View.VISIBLE);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

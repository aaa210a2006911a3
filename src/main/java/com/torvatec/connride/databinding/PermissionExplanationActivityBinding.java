/*
 * Passes one view model to the activity's explanation view through a two-bit dirty mask.
 * setViewModel or setVariable sets value 1, and invalidateAll sets value 2. executeBindings takes
 * and clears the mask under the lock and, when either bit was set, hands the current model to the
 * view. The view renders the model; this binding only forwards it.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel;
import com.torvatec.connride.ui.widget.PermissionExplanationView;

/**
 * Binding of permission_explanation_activity: hands the view model to the explanation view. Bit 1
 * is the view model, bit 2 a full rebind.
 */
public class PermissionExplanationActivityBinding extends ActivityExplanationBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The explanation view is index 1 of the bindings array and the root is index 0, which is why
    // mapBindings is given a size of 2.
    sViewsWithIds.put(R.id.explanationView, 1);
  }

  private long mDirtyFlags = -1L;

  public PermissionExplanationActivityBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private PermissionExplanationActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (PermissionExplanationView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(PermissionExplanationViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns rather than ORs, so a pending view-model bit is replaced by value 2, which
      // executeBindings handles the same way.
      mDirtyFlags = 2L;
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
  public boolean setVariable(int variableId, Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((PermissionExplanationViewModel) variable);
      return true;
    }
    return false;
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
    // Mask 3 covers both bits: flags of 2 after construction, or 1 after a new model, each pass
    // the test.
    if ((dirtyFlags & 3L) != 0) {
      explanationView.setViewModel(mViewModel);
    }
  }
}

/*
 * Sizes the header card's root to the view model's counter. setViewModel, invalidateAll and
 * LiveData changes each set a bit in mDirtyFlags and request a rebind. executeBindings then takes
 * and clears the bits under the lock. It re-registers the counter LiveData as field 0 and writes
 * its value into the root's layout height. The lock guards only the flag word; the view is touched
 * outside it.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.torvatec.connride.BR;
import com.torvatec.connride.ui.status.cards.k.HeaderCardViewModel;

/**
 * Binding of header_status_card. Field 0 is the counter (bit 1); bit 2 is the view model, bit 4 a
 * full rebind. The counter is the header's height in pixels: the space above the cards that the
 * bike or tutorial content shows through.
 */
public class HeaderStatusCardBinding extends HeaderCardBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts as all bits set; the constructor's invalidateAll then replaces it with the full-rebind
   * bit 4.
   */
  private long mDirtyFlags = -1L;

  public HeaderStatusCardBinding(DataBindingComponent bindingComponent, View root) {
    // One binding slot: mapBindings finds only the root, at index 0, since no included layouts or
    // id'd views are listed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private HeaderStatusCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(HeaderCardViewModel viewModel) {
    // Stored before the dirty bit is raised, so a rebind that runs after the bit is set reads the
    // new view model.
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    notifyPropertyChanged(BR.viewModel);
    // Batches the update to the next frame rather than binding at once; executePendingBindings
    // forces it.
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 4L;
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
      setViewModel((HeaderCardViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Reacts only to the counter LiveData (field 0) reporting a whole-object change; any other
    // report returns false and schedules no rebind.
    if (localFieldId == 0 && fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HeaderCardViewModel viewModel = mViewModel;
    // With no view model the counter is null, and updateLiveDataRegistration(0, null) drops any
    // observer left on an earlier view model's LiveData.
    MutableLiveData<Integer> counter = viewModel != null ? viewModel.getCounter() : null;
    updateLiveDataRegistration(0, counter);
    if ((dirtyFlags & 7L) != 0) {
      // safeUnbox turns a null counter, or a counter with no value, into 0, so the header then
      // collapses to zero height. For example, a value of 240 makes the root 240 px tall.
      int height = ViewDataBinding.safeUnbox(counter != null ? counter.getValue() : null);
      ViewGroup.LayoutParams params = getRoot().getLayoutParams();
      // Skipped when the root has no layout params yet, for instance before it is attached. The
      // equality check avoids a setLayoutParams call, and with it a relayout, when the height is
      // unchanged.
      if (params != null && params.height != height) {
        params.height = height;
        getRoot().setLayoutParams(params);
      }
    }
  }
}

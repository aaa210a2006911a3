/*
 * Concrete binding for import_routes_fragment. setViewModel stores the view model in bit 0x1, and
 * invalidateAll schedules a full bind with bit 0x2. executeBindings reads and clears the bits,
 * then, when either is set, installs a click listener on importButton that calls the current view
 * model's onImportButtonClicked. tripsList is left for the screen to fill.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trackimport.ImportRoutesViewModel;

/**
 * The concrete import_routes_fragment binding that the app's mapper makes for import_routes_fragment.xml: the route import screen: the list of importable trips and the import button.
 * Each setter keeps its value and requests a rebind; the import button's tap imports the selected routes through the view model.
 */
public class ImportRoutesFragmentBinding extends ImportRoutesBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tripsList, 1);
    sViewsWithIds.put(R.id.importButton, 2);
  }

  public ImportRoutesFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0, tripsList at 1 and importButton at 2, following the ids put in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ImportRoutesFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The RecyclerView and Button are handed up so the abstract class exposes them as public
    // fields.
    super(bindingComponent, root, 0,
        (RecyclerView) bindings[1],
        (Button) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 marks a full rebind; it is kept apart from the view model bit 0x1, but executeBindings
      // treats both alike.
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
    // Returns false for every id, so the view model reaches this binding only through
    // setViewModel.
    return false;
  }

  @Override
  public void setViewModel(@Nullable ImportRoutesViewModel viewModel) {
    this.mViewModel = viewModel;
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
      mDirtyFlags = 0;
    }
    ImportRoutesViewModel viewModel = mViewModel;
    // 0x3 covers both the view model bit and the full-rebind bit.
    if ((dirtyFlags & 0x3L) != 0) {
      // The lambda captures the view model read at bind time, so a later setViewModel takes effect
      // on the next rebind. A null view model clears the listener, and taps then do nothing.
      importButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onImportButtonClicked());
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

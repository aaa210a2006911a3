/*
 * Binds the missing maps menu to a MissingMapsViewModel. The view model's two click handlers go
 * onto the continue and close buttons, and its LiveData of names fills the text view. Setting the
 * view model or invalidating sets bit 1 of the dirty flags, and a change of the watched names sets
 * bit 2. requestRebind schedules executeBindings, which reads and clears these bits to choose what
 * to redo.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.MissingMapsViewModel;

/**
 * Binding of the missing_maps_menu_fragment layout (the missing maps menu, bound to its view model).
 */
public class FragmentMissingMapsMenuBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills; slots 1 to 3 are these
   * views, and slot 0 is not listed here.
   */
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static {
    sViewsWithIds.put(R.id.missing_maps_names, 1);
    sViewsWithIds.put(R.id.continue_button, 2);
    sViewsWithIds.put(R.id.close_button, 3);
  }

  @NonNull
  public final TextView missingMapsNames;
  @NonNull
  public final Button continueButton;
  @NonNull
  public final Button closeButton;

  @Nullable
  protected MissingMapsViewModel mViewModel;

  /**
   * Bit 1 redoes the listeners and the text, bit 2 only the text; starting at -1 sets every bit,
   * so the binding counts as pending until its first pass.
   */
  private long mDirtyFlags = -1L;

  public FragmentMissingMapsMenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentMissingMapsMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field slot, slot 0, which holds the registration of the names LiveData.
    super(bindingComponent, root, 1);
    this.missingMapsNames = (TextView) bindings[1];
    this.continueButton = (Button) bindings[2];
    this.closeButton = (Button) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentMissingMapsMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.missing_maps_menu_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable MissingMapsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Assignment rather than |= drops a pending bit 2, which does no harm because bit 1 also
      // runs the text step.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public MissingMapsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Field 0 is the view model's missing region names.
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      // A changed name only needs the text step: with flags 2, 2 & 1 is 0 so the listeners stay as
      // they are, and 2 & 3 is 2 so the text is read again.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Flags are copied and cleared under the lock, so a change arriving during this pass sets a
      // fresh bit and brings another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    MissingMapsViewModel viewModel = mViewModel;
    if ((dirtyFlags & 1L) != 0) {
      // With no view model the listeners are set to null instead of keeping ones that call an
      // earlier view model.
      continueButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onContinueClicked());
      closeButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onCloseClicked());
    }
    if ((dirtyFlags & 3L) != 0) {
      LiveData<String> names = viewModel == null ? null : viewModel.getMissingMapsNames();
      // Registering slot 0 makes a later change of the names reach onFieldChange; a null LiveData
      // removes the earlier registration.
      updateLiveDataRegistration(0, names);
      missingMapsNames.setText(names == null ? null : names.getValue());
    }
  }
}

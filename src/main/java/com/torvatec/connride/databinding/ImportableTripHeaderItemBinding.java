/*
 * Concrete binding for an importable-trip section header. It observes three observables of the
 * header's view model as local fields 0 to 2. A change to any of them makes onFieldChange raise
 * bit 0x4 and return true, which schedules executeBindings. That method re-registers all three,
 * copies both texts into the title and button and shows the button only when the trip flag is
 * true.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trackimport.ImportableTripsAdapter.HeaderViewModel;

/**
 * The concrete importable_trip_header_item binding that the app's mapper makes for importable_trip_header_item.xml: a section header of the route import list with its select-all button.
 * The header's view model gives the title (departureCityText) and the select-all button's word (destinationCityText), the
 * button shown where the view model's trip flag is set (the first header).
 */
public class ImportableTripHeaderItemBinding extends HeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.selectAllButton, 1);
    sViewsWithIds.put(R.id.headerTitle, 2);
  }

  @NonNull
  public final TextView headerTitle;

  public ImportableTripHeaderItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ImportableTripHeaderItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Declares three observed fields, matching the three updateRegistration calls in
    // executeBindings.
    super(bindingComponent, root, 3,
        (Button) bindings[1]);
    this.headerTitle = (TextView) bindings[2];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Not cleared by setViewModel or onFieldChange, which only OR in their own bits.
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
  public void setViewModel(@Nullable HeaderViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 0x1 only marks a pending bind; executeBindings rebinds everything regardless of which
      // bit was set.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Handles every field id and property id alike: any report from the three observables triggers
    // a full rebind.
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    final HeaderViewModel viewModel = mViewModel;
    // With no view model, the views keep whatever an earlier view model last put in them, and no
    // registrations are updated.
    if (viewModel == null) {
      return;
    }
    // Re-registering on each bind moves the observers onto the current view model's observables
    // when the view model has been replaced.
    updateRegistration(0, viewModel.getDepartureCityText());
    updateRegistration(1, viewModel.getDestinationCityText());
    updateRegistration(2, viewModel.getTrip());
    headerTitle.setText(viewModel.getDepartureCityText().get());
    selectAllButton.setText(viewModel.getDestinationCityText().get());
    // Hidden with GONE, not INVISIBLE, so the title can take up the row's width.
    selectAllButton.setVisibility(viewModel.getTrip().get() ? View.VISIBLE : View.GONE);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

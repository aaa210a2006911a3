/*
 * Binds the trip photo tab's layout to a TripDetailsViewModel. The constructor takes the root and
 * the two id'd views from the inflated tree. Calling setViewModel, or any change of the observed
 * images LiveData, marks the binding dirty and asks for a rebind. On the rebind, executeBindings
 * clears the flags, registers the images LiveData as local field 0 so that later changes reach
 * onFieldChange, and gives the current image list to the grid through setImageAdapterItems. The
 * empty view is only exposed here; nothing binds it.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.binding.RecyclerViewBindingAdaptersKt;
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel;

/**
 * Binding of the trip_details_photo_fragment layout (the trip photo tab: the photo grid and its empty view).
 */
public class TripDetailsPhotoBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array that mapBindings fills; slot 0 is the
   * root, which has no id here.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.recyclerView, 1);
    sViewsWithIds.put(R.id.emptyView, 2);
  }

  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final TextView emptyView;
  @Nullable
  protected TripDetailsViewModel mViewModel;

  /**
   * -1 sets every bit, so a new binding counts as pending until the first executeBindings; bit 1
   * marks a view model change and bit 2 an images change.
   */
  private long mDirtyFlags = -1L;

  public TripDetailsPhotoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the size of the bindings array: the root plus the two id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private TripDetailsPhotoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves one observed local field, which executeBindings uses for the images LiveData.
    super(bindingComponent, root, 1);
    this.recyclerView = (RecyclerView) bindings[1];
    this.emptyView = (TextView) bindings[2];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripDetailsPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_photo_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable TripDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Assigns rather than ORs, so a pending images bit is dropped; nothing is lost, because
      // executeBindings rereads the images anyway.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsViewModel getViewModel() {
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
    synchronized (this) {
      // Returning true tells the framework that the images changed, so it schedules another
      // executeBindings.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    TripDetailsViewModel viewModel = mViewModel;
    // With no view model, the grid keeps whatever items it last had.
    if (viewModel == null) {
      return;
    }
    // The grid shows the trip's photos (the layout's imageAdapterItems).
    updateLiveDataRegistration(0, viewModel.getImages());
    // getValue gives the current list, which may be null before the view model has posted any
    // images.
    RecyclerViewBindingAdaptersKt.setImageAdapterItems(recyclerView, viewModel.getImages().getValue());
  }
}

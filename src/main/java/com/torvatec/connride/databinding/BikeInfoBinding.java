/*
 * Binds the bike info pager screen: it finds the pager, the previous and next buttons and the two
 * header texts by id, then shows the current bike's name and connection status from a
 * BikeInfoViewModel. setViewModel marks the binding dirty and asks for a rebind. executeBindings
 * registers the view model's two LiveData values as local fields 0 and 1 and writes their current
 * values into the texts. When an observed LiveData reports a change, onFieldChange marks the
 * binding dirty and returns true, so the next pass writes the texts again.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.bike.info.BikeInfoViewModel;

/**
 * Binding of the bike_info_fragment layout (the bike info pager), written by hand as the generated
 * ones: its views found by id, and the variables the screen sets.
 */
public class BikeInfoBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view_pager, 1);
    sViewsWithIds.put(R.id.previous_button, 2);
    sViewsWithIds.put(R.id.next_button, 3);
    sViewsWithIds.put(R.id.bike_info_name, 4);
    sViewsWithIds.put(R.id.bike_info_connection, 5);
  }

  @NonNull
  public final ViewPager2 viewPager;
  @NonNull
  public final ImageButton previousButton;
  @NonNull
  public final ImageButton nextButton;
  @NonNull
  public final TextView bikeInfoName;
  @NonNull
  public final TextView bikeInfoConnection;
  @Nullable
  protected BikeInfoViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public BikeInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has six slots: index 0 is the root and indexes 1 to 5 are the views listed in
    // sViewsWithIds, so bindings[4] is bike_info_name.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private BikeInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are two local fields, one for each LiveData that executeBindings registers.
    super(bindingComponent, root, 2);
    this.viewPager = (ViewPager2) bindings[1];
    this.bikeInfoName = (TextView) bindings[4];
    this.bikeInfoConnection = (TextView) bindings[5];
    this.previousButton = (ImageButton) bindings[2];
    this.nextButton = (ImageButton) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static BikeInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.bike_info_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BikeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable BikeInfoViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public BikeInfoViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((BikeInfoViewModel) variable);
      return true;
    }
    return false;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A change in either observed LiveData marks the whole binding dirty, whatever its id.
    // Returning true tells ViewDataBinding to schedule a rebind.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // The shown page's bike: its name and its connection state (the Edit menu item edits that bike).
    final BikeInfoViewModel viewModel = mViewModel;
    // Registering a null LiveData drops the earlier observer for that id, so clearing the view
    // model stops updates from the old one.
    updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getCurrentBike());
    updateLiveDataRegistration(1, viewModel == null ? null : viewModel.getConnectionStatus());
    BikeInfoViewModel.BikeItem bike = viewModel == null ? null : viewModel.getCurrentBike().getValue();
    // With no view model or no current bike, the text is set to null, and TextView shows that as
    // empty.
    bikeInfoName.setText(bike == null ? null : bike.getName());
    bikeInfoConnection.setText(viewModel == null ? null : viewModel.getConnectionStatus().getValue());
  }
}

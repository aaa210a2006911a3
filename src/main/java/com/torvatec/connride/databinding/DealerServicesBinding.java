/*
 * Binds the dealer services screen's toolbar and three buttons, and on each rebind points the
 * buttons' clicks at the current view model. The view model is the only variable. Setting it marks
 * bit 1 and requests a rebind. executeBindings also registers the view model's login status
 * LiveData as local field 0. With no view model set, the click listeners are cleared, so taps do
 * nothing.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.servicedealer.DealerServicesViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the dealer_services_fragment layout (the dealer services screen), written by hand as the
 * generated ones: its views found by id, and the variables the screen sets.
 */
public class DealerServicesBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 4 go to these views. Slot 0 is the root, hence the count of 5 in the
    // constructor's mapBindings call.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.dealer_services_my_dealers, 2);
    sViewsWithIds.put(R.id.dealer_services_service_area, 3);
    sViewsWithIds.put(R.id.dealer_services_service_portal, 4);
  }

  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final Button dealerServicesMyDealers;
  @NonNull
  public final Button dealerServicesServiceArea;
  @NonNull
  public final Button dealerServicesServicePortal;
  @Nullable
  protected DealerServicesViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public DealerServicesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private DealerServicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field is reserved for the login status LiveData.
    super(bindingComponent, root, 1);
    this.toolbar = (CenteredToolbar) bindings[1];
    this.dealerServicesMyDealers = (Button) bindings[2];
    this.dealerServicesServiceArea = (Button) bindings[3];
    this.dealerServicesServicePortal = (Button) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static DealerServicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dealer_services_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DealerServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Marks bit 1 without calling notifyPropertyChanged. The new model takes effect on the next
   * rebind.
   */
  public void setViewModel(@Nullable DealerServicesViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public DealerServicesViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts only BR.viewModel. Any other id returns false and changes nothing.
    if (BR.viewModel == variableId) {
      setViewModel((DealerServicesViewModel) variable);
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
    // Field 0 is the login status. Its changes are accepted, but no view reads that value here; it
    // is observed only to keep its LiveData active.
    return localFieldId == 0;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final DealerServicesViewModel viewModel = mViewModel;
    // The my-dealers click reads the login status's value, which its LiveData (switch-mapped on the
    // cloud feature) holds only while observed: the binding keeps it observed while the screen shows.
    updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getLoginStatus());
    // The listeners capture this local. A later setViewModel rebinds them to the new model rather
    // than leaving clicks on the old one.
    dealerServicesMyDealers.setOnClickListener(viewModel == null ? null : v -> viewModel.requestServicePortal());
    dealerServicesServiceArea.setOnClickListener(viewModel == null ? null : v -> viewModel.openServiceArea());
    // The tapped view's context is passed on, so the call gets a context from the screen's view
    // tree.
    dealerServicesServicePortal.setOnClickListener(viewModel == null ? null : v -> viewModel.showServicePortal(v.getContext()));
  }
}

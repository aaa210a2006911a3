/*
 * Binds the maintenance details screen to a MaintenanceDetailsViewModel. The constructor casts the
 * mapped views into fields and wraps the view at slot 5 in a MaintenanceDetailsContentBinding of
 * its own, which callers reach through details. Setting the view model marks the dirty flag and
 * requests a rebind. executeBindings then only wires the manuals and dealer buttons to the view
 * model, leaving the toolbar and the info button unchanged.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the maintenance_details_fragment layout (the maintenance details: next service, manuals
 * and dealer services), written by hand as the generated ones: its views found by id, the included
 * layouts bound by their own binding classes, and the variables the screen sets.
 */
public class MaintenanceDetailsBinding extends ViewDataBinding {
  /**
   * Slots 1 to 5 hold the views; mapBindings is asked for 6 so that every index fits.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.info_button, 2);
    sViewsWithIds.put(R.id.manuals_button, 3);
    sViewsWithIds.put(R.id.dealer_button, 4);
    sViewsWithIds.put(R.id.details, 5);
  }

  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final ImageButton infoButton;
  @NonNull
  public final Button manualsButton;
  @NonNull
  public final Button dealerButton;
  @NonNull
  public final MaintenanceDetailsContentBinding details;
  @Nullable
  protected MaintenanceDetailsViewModel mViewModel;

  /**
   * Starts with every bit set; the constructor's invalidateAll sets it to 1, and each bind clears
   * it to 0.
   */
  private long mDirtyFlags = -1L;

  public MaintenanceDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private MaintenanceDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed local fields, because the view model's members are only called from click
    // listeners and are never read as observables.
    super(bindingComponent, root, 0);
    this.toolbar = (CenteredToolbar) bindings[1];
    this.infoButton = (ImageButton) bindings[2];
    this.manualsButton = (Button) bindings[3];
    this.dealerButton = (Button) bindings[4];
    // The content view gets its own binding, built on the already inflated view, so its fields and
    // flags are separate from this one; its constructor schedules its own first bind.
    this.details = new MaintenanceDetailsContentBinding(bindingComponent, (View) bindings[5]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static MaintenanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.maintenance_details_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MaintenanceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable MaintenanceDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MaintenanceDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel id is accepted; a value of another type fails the cast.
    if (BR.viewModel == variableId) {
      setViewModel((MaintenanceDetailsViewModel) variable);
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
    // Nothing is observed, so a field change never calls for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Kept final so the lambdas call this bind's view model; a later setViewModel triggers a
    // rebind that replaces them.
    final MaintenanceDetailsViewModel viewModel = mViewModel;
    // With no view model both listeners are null and the buttons do nothing on tap.
    manualsButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onManualsClicked());
    dealerButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onDealerClicked());
  }
}

/*
 * Binds the maintenance card to a MaintenanceCardViewModel. Setting the view model, or a change in
 * either of its two LiveData values, sets the dirty flag and requests a rebind. executeBindings
 * then makes the whole card open the maintenance screen on tap and registers the active bike and
 * distance unit LiveData at local slots 0 and 1. Finally it writes the bike's next service date
 * and distance into the one text view through the app's text binding adapters, passing null when
 * there is no bike.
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
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.ui.binding.TextBindingAdaptersKt;
import com.torvatec.connride.ui.status.cards.l.MaintenanceCardViewModel;

/**
 * Binding of the maintenance_status_card layout (the status tab's maintenance card), written by hand
 * as the generated ones: its views found by id, and the variables the screen sets.
 */
public class MaintenanceCardBinding extends ViewDataBinding {
  /**
   * Slots 1 to 3 hold the two dividers and the service text; mapBindings is asked for 4 slots, and
   * slot 0 is not read here.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_divider, 1);
    sViewsWithIds.put(R.id.bottom_divider, 2);
    sViewsWithIds.put(R.id.maintenance_card_service, 3);
  }

  @NonNull
  public final View topDivider;
  @NonNull
  public final View bottomDivider;
  @NonNull
  public final TextView maintenanceCardService;
  @Nullable
  protected MaintenanceCardViewModel mViewModel;

  /**
   * Starts with every bit set. The constructor's invalidateAll brings it to 1, and after that only
   * bit 1 is ever set.
   */
  private long mDirtyFlags = -1L;

  public MaintenanceCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private MaintenanceCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observed local fields, matching the LiveData slots 0 and 1 registered in
    // executeBindings.
    super(bindingComponent, root, 2);
    this.topDivider = (View) bindings[1];
    this.maintenanceCardService = (TextView) bindings[3];
    this.bottomDivider = (View) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static MaintenanceCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.maintenance_status_card, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MaintenanceCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setViewModel(@Nullable MaintenanceCardViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MaintenanceCardViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((MaintenanceCardViewModel) variable);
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
    synchronized (this) {
      // A change in either LiveData observed through updateLiveDataRegistration arrives here. It
      // sets the same bit as a new view model, since each bind redoes everything.
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final MaintenanceCardViewModel viewModel = mViewModel;
    // Tapping the card's root calls openMaintenance; with no view model the listener is removed.
    getRoot().setOnClickListener(viewModel == null ? null : v -> viewModel.openMaintenance());
    // The active bike's next service, its date and the distance left; without a bike, that there is none.
    updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getActiveBike());
    // Registering null when there is no view model drops the earlier observation at that slot.
    updateLiveDataRegistration(1, viewModel == null ? null : viewModel.getDistanceUnit());
    // The bike comes from the LiveData's current value, which is null until a value is set, and a
    // null bike leads to the no-bike text.
    Bike bike = viewModel == null ? null : viewModel.getActiveBike().getValue();
    if (bike == null) {
      TextBindingAdaptersKt.setEntityText(maintenanceCardService, null);
    } else {
      // The unit's current value is passed as it stands, null included, alongside the bike's due
      // date and distance; setDateAndDistance decides how the three are written.
      TextBindingAdaptersKt.setDateAndDistance(maintenanceCardService, bike.getNextServiceDueDate(), bike.getNextServiceDistance(), viewModel.getDistanceUnit().getValue());
    }
  }
}

/*
 * Shows a Bike's next service date and distance in two text views. setData stores the bike, sets
 * the dirty flag and requests a rebind. executeBindings formats the due date with the default date
 * format and the distance with DistanceFormatter in kilometres, clearing either text when the bike
 * or that value is missing. setVariable accepts no id, so data arrives only through setData.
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
import com.torvatec.connride.R;
import com.torvatec.connride.foundation.format.DistanceFormatter;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.units.DistanceUnit;
import java.text.DateFormat;

/**
 * Binding of the maintenance_details_content layout (the next service of the active bike: its date and
 * the distance left), written by hand as the generated ones: its views found by id, and the variables
 * the screen sets.
 */
public class MaintenanceDetailsContentBinding extends ViewDataBinding {
  /**
   * Slots 1 and 2 hold the two text views; mapBindings is asked for 3.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.next_service_date, 1);
    sViewsWithIds.put(R.id.next_service_distance, 2);
  }

  @NonNull
  public final TextView nextServiceDate;
  @NonNull
  public final TextView nextServiceDistance;
  @Nullable
  protected Bike mData;

  private long mDirtyFlags = -1L;

  public MaintenanceDetailsContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private MaintenanceDetailsContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed fields: the bike is a plain value, so changes inside it show only after another
    // setData or invalidateAll.
    super(bindingComponent, root, 0);
    this.nextServiceDate = (TextView) bindings[1];
    this.nextServiceDistance = (TextView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static MaintenanceDetailsContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.maintenance_details_content, root, attachToRoot);
    // When the layout is attached to root, the inflater returns root itself, so the new view is
    // taken as root's last child; otherwise the returned view is the layout's own root.
    return new MaintenanceDetailsContentBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }

  @NonNull
  public static MaintenanceDetailsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setData(@Nullable Bike data) {
    this.mData = data;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Bike getData() {
    return mData;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // Refuses every id, so setData is the only way to supply the bike.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Read once so that both texts come from the same bike.
    Bike bike = mData;
    // DateFormat.getDateInstance uses the default style and locale at bind time; a null bike or
    // date gives null text, which empties the view.
    nextServiceDate.setText(bike != null && bike.getNextServiceDueDate() != null
        ? DateFormat.getDateInstance().format(bike.getNextServiceDueDate()) : null);
    // The distance is always formatted as kilometres with three true flags whose meaning lies in
    // DistanceFormatter, and a new formatter is built from the root's resources on every bind.
    nextServiceDistance.setText(bike != null && bike.getNextServiceDistance() != null
        ? new DistanceFormatter(getRoot().getResources()).formatDistance(bike.getNextServiceDistance(), DistanceUnit.KM, null, true, true, true) : null);
  }
}

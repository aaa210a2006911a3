/*
 * Binds one bike row of the vehicles list. The constructor takes the nine id'd views from the
 * inflated tree, and the five setters store the callback, bike, date, trip count and distance.
 * Every setter raises the same single dirty bit and requests a rebind. executeBindings therefore
 * rewrites all four texts and both button listeners on each pass, not just the value that changed.
 * Nothing is observed, and setVariable accepts no id, so values reach the row only through the
 * typed setters.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.ui.more.vehicles.VehicleSwipeCallback;
import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Binding of the vehicle_swipable_item layout (a bike of the vehicles list: name, last trip, trip
 * count and distance; the swipe uncovers edit and delete), written by hand as the generated ones: its
 * views found by id, and the variables the screen sets.
 */
public class VehicleSwipableItemBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot 1 to 9 in the bindings array; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.swipe_layout, 1);
    sViewsWithIds.put(R.id.name_text, 2);
    sViewsWithIds.put(R.id.date_text, 3);
    sViewsWithIds.put(R.id.track_count_text, 4);
    sViewsWithIds.put(R.id.distance_text, 5);
    sViewsWithIds.put(R.id.swipe_hint, 6);
    sViewsWithIds.put(R.id.swipe_menu, 7);
    sViewsWithIds.put(R.id.edit_button, 8);
    sViewsWithIds.put(R.id.delete_button, 9);
  }

  @NonNull
  public final SwipeLayout swipeLayout;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final TextView dateText;
  @NonNull
  public final TextView trackCountText;
  @NonNull
  public final TextView distanceText;
  @NonNull
  public final ImageView swipeHint;
  @NonNull
  public final LinearLayout swipeMenu;
  @NonNull
  public final ImageButton editButton;
  @NonNull
  public final ImageButton deleteButton;
  @Nullable
  protected VehicleSwipeCallback mCallback;
  @Nullable
  protected Bike mBike;
  @Nullable
  protected String mDate;
  @Nullable
  protected Integer mTrackCount;
  @Nullable
  protected String mDistance;

  /**
   * -1 sets every bit, so the binding counts as pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public VehicleSwipableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the size of the bindings array: the root plus nine id'd views; null means no included
    // layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private VehicleSwipableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed local fields, so onFieldChange has nothing to handle.
    super(bindingComponent, root, 0);
    // Each cast throws if the layout's view at that id has a different type.
    this.swipeLayout = (SwipeLayout) bindings[1];
    this.nameText = (TextView) bindings[2];
    this.dateText = (TextView) bindings[3];
    this.trackCountText = (TextView) bindings[4];
    this.distanceText = (TextView) bindings[5];
    this.swipeHint = (ImageView) bindings[6];
    this.swipeMenu = (LinearLayout) bindings[7];
    this.editButton = (ImageButton) bindings[8];
    this.deleteButton = (ImageButton) bindings[9];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static VehicleSwipableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.vehicle_swipable_item, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VehicleSwipableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setCallback(@Nullable VehicleSwipeCallback callback) {
    this.mCallback = callback;
    synchronized (this) {
      // Every setter shares bit 1, so setting any one value leads to a rebind of the whole row.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public VehicleSwipeCallback getCallback() {
    return mCallback;
  }

  public void setBike(@Nullable Bike bike) {
    this.mBike = bike;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Bike getBike() {
    return mBike;
  }

  public void setDate(@Nullable String date) {
    this.mDate = date;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public String getDate() {
    return mDate;
  }

  public void setTrackCount(@Nullable Integer trackCount) {
    this.mTrackCount = trackCount;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Integer getTrackCount() {
    return mTrackCount;
  }

  public void setDistance(@Nullable String distance) {
    this.mDistance = distance;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public String getDistance() {
    return mDistance;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // False reports that no variable id is handled here; use the typed setters.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Same bit as the setters, because each pass writes everything anyway.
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
    // Flags are cleared before the views are written, so a setter called during the update sets
    // the bit again and causes another pass.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // A null bike clears the name.
    nameText.setText(mBike != null ? mBike.getName() : null);
    dateText.setText(mDate);
    // The count both picks the plural form and fills its placeholder: for example, 1 selects the
    // language's form for one and 5 selects the form for many, each with that number inserted; a
    // null count clears the text.
    trackCountText.setText(mTrackCount != null ? trackCountText.getResources().getQuantityString(R.plurals.PLURALS_TRIPS_ACTIONBAR_OVEWVIEW, mTrackCount, mTrackCount) : null);
    distanceText.setText(mDistance);
    // Copied into a final local, so the lambdas keep the callback from this pass; a later
    // setCallback reaches the buttons only on the next rebind.
    final VehicleSwipeCallback callback = mCallback;
    // With no callback, both buttons lose their listeners, so edit and delete do nothing.
    editButton.setOnClickListener(callback == null ? null : v -> callback.onEditSwiped());
    deleteButton.setOnClickListener(callback == null ? null : v -> callback.onDeleteSwiped());
  }
}

/*
 * Binds the status tab's trip card to a TripCardViewModel2 set through setLifecycleVM. Each pass
 * reads the model's active bike, trips summary, recording trip and distance unit through observed
 * with slot ids 0 to 3. It shows a pairing prompt when there is no bike, and the trip text and
 * remaining distance otherwise. Any reported field change marks the binding dirty and schedules
 * another pass.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.persistence.room.entity.RecordedTrack;
import com.torvatec.connride.ui.binding.TextBindingAdaptersKt;
import com.torvatec.connride.ui.status.cards.TrackSummaryItem;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.ui.status.cards.trip.TripCardViewModel2;

/**
 * Binding of the trip_status_card layout (the status tab's trip card), written by hand as the
 * generated ones: its views found by id, and the variables the screen sets.
 */
public class TripCardBinding extends ViewDataBinding {
  /**
   * Ids map to slots 1 to 5, which the private constructor reads back by the same numbers.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card, 1);
    sViewsWithIds.put(R.id.view_card_layout2, 2);
    sViewsWithIds.put(R.id.trip_card_title, 3);
    sViewsWithIds.put(R.id.trip_card_distance, 4);
    sViewsWithIds.put(R.id.trip_card_recording, 5);
  }

  @NonNull
  public final LinearLayout card;
  @NonNull
  public final View viewCardLayout2;
  @NonNull
  public final TextView tripCardTitle;
  @NonNull
  public final TextView tripCardDistance;
  @NonNull
  public final TextView tripCardRecording;
  @Nullable
  protected TripCardViewModel2 mLifecycleVM;

  private long mDirtyFlags = -1L;

  public TripCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private TripCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Four local fields, one for each slot id that executeBindings passes to observed.
    super(bindingComponent, root, 4);
    this.card = (LinearLayout) bindings[1];
    this.viewCardLayout2 = (View) bindings[2];
    this.tripCardTitle = (TextView) bindings[3];
    this.tripCardDistance = (TextView) bindings[4];
    this.tripCardRecording = (TextView) bindings[5];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_status_card, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TripCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The click listeners already set keep calling the previous model until the next binding pass
   * replaces them.
   */
  public void setLifecycleVM(@Nullable TripCardViewModel2 lifecycleVM) {
    this.mLifecycleVM = lifecycleVM;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public TripCardViewModel2 getLifecycleVM() {
    return mLifecycleVM;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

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

  /**
   * Neither slot nor field id is checked. Every change report sets bit 1 and returns true, which
   * makes the base class schedule a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    // Cleared first so that a change during the pass marks the binding for another one.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final TripCardViewModel2 lifecycleVM = mLifecycleVM;
    // The lambda captures the local copy, so the listener calls the model bound in this pass; with
    // no model the click is removed.
    getRoot().setOnClickListener(lifecycleVM == null ? null : v -> lifecycleVM.onPrimaryAction());
    // With a bike, the card sums up its trips (or the one being recorded); without one it asks to pair the bike.
    Bike bike = observed(0, lifecycleVM != null ? lifecycleVM.getActiveBike() : null);
    TrackSummaryItem summary = observed(1, lifecycleVM != null ? lifecycleVM.getTripsSummary() : null);
    RecordedTrack recording = observed(2, lifecycleVM != null ? lifecycleVM.getRecordingTrip() : null);
    DistanceUnit unit = observed(3, lifecycleVM != null ? lifecycleVM.getDistanceUnit() : null);
    // Example: with no bike, the title is the tutorial text and both the distance and recording
    // views are gone. A bike without a recording trip gets its title and distance from the summary
    // and unit, with the recording view still gone. Without a bike the distance text is hidden but
    // not rewritten.
    if (bike == null) {
      tripCardTitle.setText(R.string.status_trip_card_tutorial);
    } else {
      TextBindingAdaptersKt.setQuantityText(tripCardTitle, recording, summary);
      TextBindingAdaptersKt.setRemainingDistance(tripCardDistance, recording, summary, unit);
    }
    tripCardDistance.setVisibility(bike == null ? View.GONE : View.VISIBLE);
    // Both conditions are needed: a recording trip alone does not show the view while there is no
    // bike.
    tripCardRecording.setVisibility(bike != null && recording != null ? View.VISIBLE : View.GONE);
    // Uses the same captured model as the card click, so a tap here reaches onRecordClick of the
    // model bound in this pass.
    tripCardRecording.setOnClickListener(lifecycleVM == null ? null : v -> lifecycleVM.onRecordClick());
  }
}

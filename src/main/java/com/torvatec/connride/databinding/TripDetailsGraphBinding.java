/*
 * Binds the trip graph tab's layout. It exposes twenty-two mapped views for outside code to drive,
 * but binds only the date and distance texts and the picker button itself. Three view models can
 * be set, and each setter requests a rebind, but executeBindings reads only the graph view model.
 * That model's date text, distance text and two checked flags are observed in slots 0 to 3, so a
 * change in any of them schedules another pass. Without a graph view model, both texts are hidden
 * and the button has no click listener.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.github.mikephil.charting.charts.CombinedChart;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel;
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel;
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphViewModel;

/**
 * Binding of the trip_details_graph layout (the trip graph tab: the chart, its guidelines and the two axes' labels).
 * Below the chart, the replay position's date and distance, each shown while the values picker has it ticked, and the
 * button that opens the picker.
 */
public class TripDetailsGraphBinding extends ViewDataBinding {
  /**
   * There are no included layouts, so all 23 slots come from the root (slot 0) and the 22 views
   * with ids mapped below.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.graphView, 1);
    sViewsWithIds.put(R.id.startGuideline, 2);
    sViewsWithIds.put(R.id.endGuideline, 3);
    sViewsWithIds.put(R.id.firstLabels, 4);
    sViewsWithIds.put(R.id.secondLabels, 5);
    sViewsWithIds.put(R.id.firstMinLabel, 6);
    sViewsWithIds.put(R.id.firstMaxLabel, 7);
    sViewsWithIds.put(R.id.firstQuarterLabel, 8);
    sViewsWithIds.put(R.id.firstHalfLabel, 9);
    sViewsWithIds.put(R.id.firstThreeQuarterLabel, 10);
    sViewsWithIds.put(R.id.firstUnitLabel, 11);
    sViewsWithIds.put(R.id.firstCurrentValue, 12);
    sViewsWithIds.put(R.id.secondMinLabel, 13);
    sViewsWithIds.put(R.id.secondMaxLabel, 14);
    sViewsWithIds.put(R.id.secondQuarterLabel, 15);
    sViewsWithIds.put(R.id.secondHalfLabel, 16);
    sViewsWithIds.put(R.id.secondThreeQuarterLabel, 17);
    sViewsWithIds.put(R.id.secondUnitLabel, 18);
    sViewsWithIds.put(R.id.secondCurrentValue, 19);
    sViewsWithIds.put(R.id.dateText, 20);
    sViewsWithIds.put(R.id.distanceText, 21);
    sViewsWithIds.put(R.id.graphSelectorButton, 22);
  }

  @NonNull
  public final CombinedChart graphView;
  @NonNull
  public final Guideline startGuideline;
  @NonNull
  public final Guideline endGuideline;
  @NonNull
  public final LinearLayout firstLabels;
  @NonNull
  public final LinearLayout secondLabels;
  @NonNull
  public final TextView firstMinLabel;
  @NonNull
  public final TextView firstMaxLabel;
  @NonNull
  public final TextView firstQuarterLabel;
  @NonNull
  public final TextView firstHalfLabel;
  @NonNull
  public final TextView firstThreeQuarterLabel;
  @NonNull
  public final TextView firstUnitLabel;
  @NonNull
  public final TextView firstCurrentValue;
  @NonNull
  public final TextView secondMinLabel;
  @NonNull
  public final TextView secondMaxLabel;
  @NonNull
  public final TextView secondQuarterLabel;
  @NonNull
  public final TextView secondHalfLabel;
  @NonNull
  public final TextView secondThreeQuarterLabel;
  @NonNull
  public final TextView secondUnitLabel;
  @NonNull
  public final TextView secondCurrentValue;
  @NonNull
  public final TextView dateText;
  @NonNull
  public final TextView distanceText;
  @NonNull
  public final Button graphSelectorButton;
  @Nullable
  protected TripDetailsGraphViewModel mGraphViewModel;
  @Nullable
  protected TripDetailsViewModel mTripViewModel;
  @Nullable
  protected RaceStatsViewModel mRaceStatsViewModel;

  /**
   * All bits are set until the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public TripDetailsGraphBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 23 slots are one per entry in sViewsWithIds plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private TripDetailsGraphBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves four local field slots, one per observed source: date text, distance text, date
    // checked and distance checked.
    super(bindingComponent, root, 4);
    this.graphView = (CombinedChart) bindings[1];
    this.startGuideline = (Guideline) bindings[2];
    this.endGuideline = (Guideline) bindings[3];
    this.firstLabels = (LinearLayout) bindings[4];
    this.secondLabels = (LinearLayout) bindings[5];
    this.firstMinLabel = (TextView) bindings[6];
    this.firstMaxLabel = (TextView) bindings[7];
    this.firstQuarterLabel = (TextView) bindings[8];
    this.firstHalfLabel = (TextView) bindings[9];
    this.firstThreeQuarterLabel = (TextView) bindings[10];
    this.firstUnitLabel = (TextView) bindings[11];
    this.firstCurrentValue = (TextView) bindings[12];
    this.secondMinLabel = (TextView) bindings[13];
    this.secondMaxLabel = (TextView) bindings[14];
    this.secondQuarterLabel = (TextView) bindings[15];
    this.secondHalfLabel = (TextView) bindings[16];
    this.secondThreeQuarterLabel = (TextView) bindings[17];
    this.secondUnitLabel = (TextView) bindings[18];
    this.secondCurrentValue = (TextView) bindings[19];
    this.dateText = (TextView) bindings[20];
    this.distanceText = (TextView) bindings[21];
    this.graphSelectorButton = (Button) bindings[22];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripDetailsGraphBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_graph, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Only this model feeds executeBindings, so the next pass reads the new model's date, distance
   * and checked states.
   */
  public void setGraphViewModel(@Nullable TripDetailsGraphViewModel graphViewModel) {
    this.mGraphViewModel = graphViewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsGraphViewModel getGraphViewModel() {
    return mGraphViewModel;
  }

  /**
   * Kept for getTripViewModel only; executeBindings does not read it, so setting it just causes a
   * pass that reapplies the graph values.
   */
  public void setTripViewModel(@Nullable TripDetailsViewModel tripViewModel) {
    this.mTripViewModel = tripViewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsViewModel getTripViewModel() {
    return mTripViewModel;
  }

  /**
   * Like setTripViewModel, this model is kept for its getter and is not read by executeBindings.
   */
  public void setRaceStatsViewModel(@Nullable RaceStatsViewModel raceStatsViewModel) {
    this.mRaceStatsViewModel = raceStatsViewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public RaceStatsViewModel getRaceStatsViewModel() {
    return mRaceStatsViewModel;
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
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Copied to a final local so the click lambda below keeps the model that was current at this
    // pass, even if a setter replaces the field before the next rebind.
    final TripDetailsGraphViewModel graphViewModel = mGraphViewModel;
    // A null model yields null text here. The slot numbers 0 to 3 match the four local fields
    // reserved in the constructor.
    String date = observed(0, graphViewModel != null ? graphViewModel.getDateText() : null);
    String distance = observed(1, graphViewModel != null ? graphViewModel.getDistanceText() : null);
    // safeUnbox turns a null Boolean into false, so an unset model or value leaves the flag off.
    boolean dateChecked = safeUnbox(observed(2, graphViewModel != null ? graphViewModel.isDateChecked() : null));
    boolean distanceChecked = safeUnbox(observed(3, graphViewModel != null ? graphViewModel.isDistanceChecked() : null));
    dateText.setText(date);
    // GONE removes the text from the layout. For example, with dateChecked true and
    // distanceChecked false, only the date line shows, and no blank space is left where the
    // distance was.
    dateText.setVisibility(dateChecked ? View.VISIBLE : View.GONE);
    distanceText.setText(distance);
    distanceText.setVisibility(distanceChecked ? View.VISIBLE : View.GONE);
    // The listener passes the clicked view's context to the view model. With no model, any
    // listener left from an earlier pass is removed from the button.
    graphSelectorButton.setOnClickListener(graphViewModel == null ? null : v -> graphViewModel.openGraphSelector(v.getContext()));
  }
}

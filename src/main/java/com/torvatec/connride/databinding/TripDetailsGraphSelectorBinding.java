package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType;
import com.torvatec.connride.ui.trip.details.graph.GraphSelectorItem;
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphSelectorViewModel;

/**
 * Binding of the trip_details_graph_selector layout (the graph values picker, bound to its view model): a box for each
 * value the chart can draw (ticked, and usable while fewer than two are picked, from the view model's items), the
 * switches of its setting items (two-way, on their checked states), the count of picked values, and Save, usable at
 * the required count, which accepts the picks.
 */
public class TripDetailsGraphSelectorBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.graphSelectorCount, 2);
    sViewsWithIds.put(R.id.graphSelectorSpeed, 3);
    sViewsWithIds.put(R.id.graphSelectorThrottle, 4);
    sViewsWithIds.put(R.id.graphSelectorRpm, 5);
    sViewsWithIds.put(R.id.graphSelectorAltitude, 6);
    sViewsWithIds.put(R.id.graphSelectorDistance, 7);
    sViewsWithIds.put(R.id.graphSelectorDate, 8);
    sViewsWithIds.put(R.id.graphSelectorFirstSetting, 9);
    sViewsWithIds.put(R.id.graphSelectorSecondSetting, 10);
    sViewsWithIds.put(R.id.graphSelectorThirdSetting, 11);
    sViewsWithIds.put(R.id.graphSelectorSave, 12);
  }

  @NonNull
  public final TextView graphSelectorCount;
  /** The boxes of the chart's values, in the order of GraphSelectorRaceStatsType. */
  @NonNull
  public final CheckBox[] valueBoxes;
  /** The switches of the distance, date, first, second and third setting items. */
  @NonNull
  public final SwitchCompat[] settingSwitches;
  @NonNull
  public final Button graphSelectorSave;
  @Nullable
  protected TripDetailsGraphSelectorViewModel mViewModel;
  /** The view model's item of each value, taken once for the view model set (each getItem call makes a new one). */
  private final LiveData<?>[] mValueItems = new LiveData<?>[GraphSelectorRaceStatsType.values().length];

  private long mDirtyFlags = -1L;

  public TripDetailsGraphSelectorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private TripDetailsGraphSelectorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 12);
    this.graphSelectorCount = (TextView) bindings[2];
    this.valueBoxes = new CheckBox[] {(CheckBox) bindings[3], (CheckBox) bindings[4], (CheckBox) bindings[5], (CheckBox) bindings[6]};
    this.settingSwitches = new SwitchCompat[] {(SwitchCompat) bindings[7], (SwitchCompat) bindings[8], (SwitchCompat) bindings[9],
        (SwitchCompat) bindings[10], (SwitchCompat) bindings[11]};
    this.graphSelectorSave = (Button) bindings[12];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripDetailsGraphSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_graph_selector, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable TripDetailsGraphSelectorViewModel viewModel) {
    this.mViewModel = viewModel;
    GraphSelectorRaceStatsType[] types = GraphSelectorRaceStatsType.values();
    for (int i = 0; i < types.length; i++) {
      mValueItems[i] = viewModel != null ? viewModel.getItem(types[i]) : null;
    }
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsGraphSelectorViewModel getViewModel() {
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
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    final TripDetailsGraphSelectorViewModel viewModel = mViewModel;
    // The chart's values: each box ticked and usable as its item says (none until the saved picks arrive).
    for (int i = 0; i < valueBoxes.length; i++) {
      GraphSelectorItem item = observed(i, (LiveData<GraphSelectorItem>) mValueItems[i]);
      CheckBox box = valueBoxes[i];
      box.setText(item != null ? item.getTitle(box.getContext()) : null);
      bindChecked(box, item != null && item.isCheckedInitial(), item);
      box.setEnabled(item != null && item.isEnabledInitial());
    }
    int picked = safeUnbox(observed(4, viewModel != null ? viewModel.getNumberOfSelectedValues() : null));
    int required = safeUnbox(observed(5, viewModel != null ? viewModel.getRequiredSelectionCount() : null));
    graphSelectorCount.setText(getRoot().getContext().getString(R.string.graph_selector_count, picked, required));
    // The setting items' switches write their checked states back, which Save reads.
    GraphSelectorItem[] settings = viewModel == null ? new GraphSelectorItem[5] : new GraphSelectorItem[] {viewModel.getDistanceItem(),
        viewModel.getDateItem(), viewModel.getFirstSettingItem(), viewModel.getSecondSettingItem(), viewModel.getThirdSettingItem()};
    for (int i = 0; i < settingSwitches.length; i++) {
      GraphSelectorItem item = settings[i];
      SwitchCompat toggle = settingSwitches[i];
      boolean checked = safeUnbox(observed(6 + i, item != null ? item.getCheckedState() : null));
      toggle.setText(item != null ? item.getTitle(toggle.getContext()) : null);
      toggle.setOnCheckedChangeListener(null);
      if (toggle.isChecked() != checked) {
        toggle.setChecked(checked);
      }
      toggle.setOnCheckedChangeListener(item == null ? null : (CompoundButton button, boolean isChecked) -> {
        item.getCheckedState().setValue(isChecked);
        item.onCheckedChanged(isChecked);
      });
      toggle.setEnabled(item != null && safeUnbox(item.getEnabledState().getValue()));
    }
    graphSelectorSave.setEnabled(safeUnbox(observed(11, viewModel != null ? viewModel.getCanSave() : null)));
    graphSelectorSave.setOnClickListener(viewModel == null ? null : v -> viewModel.onAcceptButtonClick());
  }

  /** Ticks [box] as bound, without telling the item, then hands the rider's changes to it. */
  private static void bindChecked(CompoundButton box, boolean checked, @Nullable GraphSelectorItem item) {
    box.setOnCheckedChangeListener(null);
    if (box.isChecked() != checked) {
      box.setChecked(checked);
    }
    box.setOnCheckedChangeListener(item == null ? null : (CompoundButton button, boolean isChecked) -> item.onCheckedChanged(isChecked));
  }
}

/*
 * Binds the trip details screen's layout. The constructor maps the inflated view tree into two
 * included bindings (map buttons and player buttons) and seven views with ids, then schedules a
 * first pass. Each view model setter stores its model, hands it to the matching include and
 * requests a rebind. The binding pass binds nothing of its own and only runs the includes' pending
 * bindings, so everything the models drive lives in those includes. The binding counts as pending
 * while its own flag is set or either include still has work queued.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.IconTabLayout;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.MapStatusView;
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel;
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel;

/**
 * Binding of the trip_details_fragment layout (the recorded trip details: the map with its status, cover and buttons, the player, and the tabbed panel).
 */
public class TripDetailsBinding extends ViewDataBinding {
  /**
   * Ten binding slots: index 0 is the root, 1 and 2 hold the included bindings, and 3 to 9 hold
   * the views with ids mapped below.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);

  static {
    // Both layouts are included under the view at slot 0 and land in slots 1 and 2, which are the
    // indexes the constructor casts to the include binding types.
    sIncludes.setIncludes(0, new String[] {"base_details_fragment_map_buttons", "trip_details_player_buttons"}, new int[] {1, 2},
        new int[] {R.layout.base_details_fragment_map_buttons, R.layout.trip_details_player_buttons});
  }

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.mapContainer, 3);
    sViewsWithIds.put(R.id.mapCover, 4);
    sViewsWithIds.put(R.id.mapStatusView, 5);
    sViewsWithIds.put(R.id.loadingIndicator, 6);
    sViewsWithIds.put(R.id.panel, 7);
    sViewsWithIds.put(R.id.tabs, 8);
    sViewsWithIds.put(R.id.viewPager, 9);
  }

  @NonNull
  public final BaseDetailsFragmentMapButtonsBinding mapButtonsContainer;
  @NonNull
  public final TripDetailsPlayerButtonsBinding raceStatsPlayer;
  @NonNull
  public final FrameLayout mapContainer;
  @NonNull
  public final View mapCover;
  @NonNull
  public final MapStatusView mapStatusView;
  @NonNull
  public final ProgressBar loadingIndicator;
  @NonNull
  public final LinearLayout panel;
  @NonNull
  public final IconTabLayout tabs;
  @NonNull
  public final ViewPager viewPager;
  @Nullable
  protected TripDetailsViewModel mViewModel;
  @Nullable
  protected RaceStatsViewModel mRaceStatsViewModel;

  /**
   * All bits are set until the constructor's invalidateAll, so the binding counts as pending from
   * the moment it is created.
   */
  private long mDirtyFlags = -1L;

  public TripDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private TripDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local field slots are reserved, because this binding registers no observables of its own;
    // this is why onFieldChange never asks for a rebind.
    super(bindingComponent, root, 0);
    this.mapButtonsContainer = (BaseDetailsFragmentMapButtonsBinding) bindings[1];
    // Registering the include as contained sends its rebind requests through this binding.
    setContainedBinding(this.mapButtonsContainer);
    this.raceStatsPlayer = (TripDetailsPlayerButtonsBinding) bindings[2];
    setContainedBinding(this.raceStatsPlayer);
    this.mapContainer = (FrameLayout) bindings[3];
    this.mapCover = (View) bindings[4];
    this.mapStatusView = (MapStatusView) bindings[5];
    this.loadingIndicator = (ProgressBar) bindings[6];
    this.panel = (LinearLayout) bindings[7];
    this.tabs = (IconTabLayout) bindings[8];
    this.viewPager = (ViewPager) bindings[9];
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root view so it can be looked up from the view; the root's layout
    // tag was cleared on the line above because mapping is done.
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static TripDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.trip_details_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The model only reaches mapButtonsContainer, and executeBindings reads neither model, so the
   * rebind requested here exists to run the include's updated bindings.
   */
  public void setViewModel(@Nullable TripDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    if (mapButtonsContainer != null) {
      mapButtonsContainer.setViewModel(viewModel);
    }
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public TripDetailsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Follows the same pattern as setViewModel, but forwards the model to the player buttons
   * include.
   */
  public void setRaceStatsViewModel(@Nullable RaceStatsViewModel raceStatsViewModel) {
    this.mRaceStatsViewModel = raceStatsViewModel;
    if (raceStatsPlayer != null) {
      raceStatsPlayer.setRaceStatsViewModel(raceStatsViewModel);
    }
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
    if (mapButtonsContainer != null) {
      mapButtonsContainer.invalidateAll();
    }
    if (raceStatsPlayer != null) {
      raceStatsPlayer.invalidateAll();
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0 || (mapButtonsContainer != null && mapButtonsContainer.hasPendingBindings()) || (raceStatsPlayer != null && raceStatsPlayer.hasPendingBindings());
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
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
    if (mapButtonsContainer != null) {
      executeBindingsOn(mapButtonsContainer);
    }
    if (raceStatsPlayer != null) {
      executeBindingsOn(raceStatsPlayer);
    }
  }
}

package com.torvatec.connride.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.persistence.room.entity.PlannedTrack;
import com.torvatec.connride.ui.trip.MapStatusView;
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsViewModel;

/**
 * Binding of the planned_route_details_fragment layout (the planned route details: the map with its status and location arrow, the loading progress and the panel;
 * the content shows the route's title, and its start-guidance and reload-maps buttons call the view model).
 */
public class PlannedRouteDetailsBinding extends ViewDataBinding {
  /** The included content is not in the app's binder mapper: it is found by its id and bound here. */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.content, 1);
    sViewsWithIds.put(R.id.mapContainerView, 2);
    sViewsWithIds.put(R.id.mapStatusView, 3);
    sViewsWithIds.put(R.id.locationArrow, 4);
    sViewsWithIds.put(R.id.loadingProgress, 5);
    sViewsWithIds.put(R.id.panel, 6);
  }

  @NonNull
  public final PlannedRouteDetailsContentBinding content;
  @NonNull
  public final FrameLayout mapContainerView;
  @NonNull
  public final MapStatusView mapStatusView;
  @NonNull
  public final ImageView locationArrow;
  @NonNull
  public final ProgressBar loadingProgress;
  @NonNull
  public final LinearLayout panel;
  @Nullable
  protected PlannedRouteDetailsViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public PlannedRouteDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private PlannedRouteDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2);
    this.content = new PlannedRouteDetailsContentBinding(bindingComponent, (View) bindings[1]);
    setContainedBinding(this.content);
    this.mapContainerView = (FrameLayout) bindings[2];
    this.mapStatusView = (MapStatusView) bindings[3];
    this.locationArrow = (ImageView) bindings[4];
    this.loadingProgress = (ProgressBar) bindings[5];
    this.panel = (LinearLayout) bindings[6];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static PlannedRouteDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.planned_route_details_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable PlannedRouteDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public PlannedRouteDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    if (content != null) {
      content.invalidateAll();
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0 || (content != null && content.hasPendingBindings());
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
    final PlannedRouteDetailsViewModel viewModel = mViewModel;
    // Observing the route also keeps its value, which the start hands to guidance.
    PlannedTrack route = observed(1, viewModel != null ? viewModel.getPlannedRoute() : null);
    content.routeTitle.setText(route != null ? route.getTitle() : null);
    // The start button hands the route to guidance (or tells that guidance needs a connected bike), tinted by
    // whether guiding is open; the reload button asks again for the maps along the route.
    Integer startTint = observed(0, viewModel != null ? viewModel.getStartButtonTint() : null);
    if (startTint != null) {
      content.startGuidingButton.setBackgroundTintList(
          ColorStateList.valueOf(ContextCompat.getColor(getRoot().getContext(), startTint)));
    }
    content.startGuidingButton.setOnClickListener(viewModel == null ? null : v -> viewModel.startGuiding());
    content.reloadMaps.setOnClickListener(viewModel == null ? null : v -> viewModel.refreshMissingMaps());
    if (content != null) {
      executeBindingsOn(content);
    }
  }
}

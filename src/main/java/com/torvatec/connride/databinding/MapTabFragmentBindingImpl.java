package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel;
import com.torvatec.connride.ui.map.panel.CompressibleRelativeLayout;
import com.torvatec.connride.ui.map.panel.NavigationButtonsViewModel;
import com.torvatec.connride.ui.map.search.SearchViewModel;

/**
 * The concrete binding of map_tab_fragment.xml: its views are found by id and its parts (search
 * bar, lists, map controls, navigation buttons, centre, attribution) bound over their views. The
 * three view models are kept for the tab; the layout binds no expressions to them.
 */
public class MapTabFragmentBindingImpl extends MapTabFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_content, 1);
    sViewsWithIds.put(R.id.debug_button, 2);
    sViewsWithIds.put(R.id.search_container, 3);
    sViewsWithIds.put(R.id.places_container, 4);
    sViewsWithIds.put(R.id.map_controls_layout, 5);
    sViewsWithIds.put(R.id.center, 6);
    sViewsWithIds.put(R.id.attribution_group, 7);
    sViewsWithIds.put(R.id.navigation_buttons, 8);
    sViewsWithIds.put(R.id.coordinator_layout, 9);
    sViewsWithIds.put(R.id.container, 10);
    sViewsWithIds.put(R.id.bottom_panel_container, 11);
  }

  public MapTabFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private MapTabFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        MapAttributionBinding.bind((View) bindings[7]),
        (ConstraintLayout) bindings[11],
        MapCenterBinding.bind((View) bindings[6]),
        (CompressibleRelativeLayout) bindings[10],
        (CoordinatorLayout) bindings[9],
        (FrameLayout) bindings[2],
        (ConstraintLayout) bindings[1],
        null,
        (FrameLayout) bindings[0],
        MapNavigationButtonsBinding.bind((View) bindings[8]),
        MapSearchBinding.bind((View) bindings[3]),
        MapPlacesBinding.bind((View) bindings[4]),
        MapControlsBinding.bind((View) bindings[5]));
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setNavigationButtonsViewModel(NavigationButtonsViewModel navigationButtonsViewModel) {
    this.mNavigationButtonsViewModel = navigationButtonsViewModel;
  }

  @Override
  public void setSearchViewModel(SearchViewModel searchViewModel) {
    this.mSearchViewModel = searchViewModel;
  }

  @Override
  public void setMapTabViewModel(MapTabFragmentV2ViewModel mapTabViewModel) {
    this.mMapTabViewModel = mapTabViewModel;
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  private long mDirtyFlags = -1L;
}

/*
 * Holds the map tab's layout: the content and panel containers and the included search, centre,
 * attribution, navigation button, places and control bindings. It also carries three view models
 * that arrive through abstract setters. The constructor stores several containers a second time
 * under alias names, builds a separate binding for the map buttons inside the controls, and looks
 * up the category panel by id. The four-argument inflate constructs the concrete binding directly
 * from the inflated view rather than through the shared inflate helper.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel;
import com.torvatec.connride.ui.map.panel.CompressibleRelativeLayout;
import com.torvatec.connride.ui.map.panel.NavigationButtonsViewModel;
import com.torvatec.connride.ui.map.search.SearchViewModel;

public abstract class MapTabFragmentBinding extends ViewDataBinding {
  public final MapAttributionBinding attributionGroup;

  public final ConstraintLayout bottomPanelContainer;

  public final MapCenterBinding center;

  public final CompressibleRelativeLayout container;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout debugButton;

  public final ConstraintLayout layoutContent;

  public final FrameLayout mapTabFragment;

  public final MapNavigationButtonsBinding navigationButtons;

  public final MapSearchBinding searchContainer;

  /** The names the map tab uses: the content root, the sheet's coordinator, the sheet and its panel container. */
  public final ConstraintLayout constraintLayoutRoot;

  public final CoordinatorLayout panelContainer;

  public final CompressibleRelativeLayout panel;

  public final CompressibleRelativeLayout compressibleBottomSheetContainer;

  public final ConstraintLayout bottomSheetPanel;

  public final MapPlacesBinding placesContainer;

  public final MapControlsBinding mapControls;

  public final MapButtonsBinding mapButtons;

  /** The search's POI category panel, above the places container. */
  public final SearchPanel searchPanel;

  /**
   * Wraps one lookup of the category panel, performed once when the binding is built.
   */
  public static final class SearchPanel {
    public final com.torvatec.connride.ui.map.search.categorysearch.SelectPoiCategoryView categoryPanel;

    SearchPanel(View root) {
      // findViewById returns null when the root holds no view with id category_panel, so
      // categoryPanel can be null.
      categoryPanel = root.findViewById(com.torvatec.connride.R.id.category_panel);
    }
  }

  protected NavigationButtonsViewModel mNavigationButtonsViewModel;

  protected SearchViewModel mSearchViewModel;

  protected MapTabFragmentV2ViewModel mMapTabViewModel;

  /**
   * Arguments go by position. The TextView layoutContent1 is not stored, and
   * searchBoxPortraitPlaceholder is stored as searchContainer.
   */
  protected MapTabFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapAttributionBinding attributionGroup, ConstraintLayout bottomPanelContainer, MapCenterBinding center,
      CompressibleRelativeLayout container1, CoordinatorLayout coordinatorLayout1,
      FrameLayout debugButton1, ConstraintLayout layoutContent, TextView layoutContent1,
      FrameLayout mapTabFragment, MapNavigationButtonsBinding navigationButtons1,
      MapSearchBinding searchBoxPortraitPlaceholder, MapPlacesBinding placesContainer,
      MapControlsBinding mapControls) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attributionGroup = attributionGroup;
    this.bottomPanelContainer = bottomPanelContainer;
    this.center = center;
    this.container = container1;
    this.coordinatorLayout = coordinatorLayout1;
    this.debugButton = debugButton1;
    this.layoutContent = layoutContent;
    this.mapTabFragment = mapTabFragment;
    this.navigationButtons = navigationButtons1;
    this.searchContainer = searchBoxPortraitPlaceholder;
    // These lines point the alias fields at the same objects as layoutContent, coordinatorLayout,
    // container and bottomPanelContainer. panel and compressibleBottomSheetContainer are both the
    // same instance as container, so a change made through any of these names affects one shared
    // view.
    this.constraintLayoutRoot = layoutContent;
    this.panelContainer = coordinatorLayout1;
    this.panel = container1;
    this.compressibleBottomSheetContainer = container1;
    this.bottomSheetPanel = bottomPanelContainer;
    this.placesContainer = placesContainer;
    this.mapControls = mapControls;
    // Wraps the controls' mapButtons view in a second binding. mapControls must be non-null here,
    // or this dereference throws.
    this.mapButtons = MapButtonsBinding.bind(mapControls.mapButtons);
    // Searches from the whole root rather than from searchContainer, so the category panel can sit
    // anywhere in the tab's view tree.
    this.searchPanel = new SearchPanel(_root);
  }

  public abstract void setNavigationButtonsViewModel(
      NavigationButtonsViewModel navigationButtonsViewModel);

  public abstract void setSearchViewModel(SearchViewModel searchViewModel);

  public abstract void setMapTabViewModel(MapTabFragmentV2ViewModel mapTabViewModel);

  public static MapTabFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapTabFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated layout is added to root, so root must not be null in
    // that case.
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.map_tab_fragment, root, attachToRoot);
    // When the layout was attached, inflate returns root itself, so the new view is taken as
    // root's last child. For example, with two earlier children it is the child at index 3 - 1 =
    // 2. Otherwise, or when root is null, the returned view is the inflated layout. The component
    // is cast to DataBindingComponent, so any other non-null type throws ClassCastException.
    return new MapTabFragmentBindingImpl((androidx.databinding.DataBindingComponent) component, attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }
}

package com.torvatec.connride.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's lists (the map_tab_fragment layout's places_container): the search categories and the search results.
 */
public final class MapPlacesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView placesRecyclerView;

  @NonNull
  public final RecyclerView searchResultsView;

  private MapPlacesBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.placesRecyclerView = rootView.requireViewById(R.id.places_recycler_view);
    this.searchResultsView = rootView.requireViewById(R.id.search_results_view);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapPlacesBinding bind(@NonNull View rootView) {
    return new MapPlacesBinding(rootView);
  }
}

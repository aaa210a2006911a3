package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's search bar (the map_tab_fragment layout's search_bar_container): its container and input field.
 */
public final class MapSearchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout searchBarContainer;

  @NonNull
  public final SearchInput searchInput;

  private MapSearchBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.searchBarContainer = rootView.requireViewById(R.id.search_bar_container);
    this.searchInput = SearchInput.bind(rootView);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapSearchBinding bind(@NonNull View rootView) {
    return new MapSearchBinding(rootView);
  }

  /** The search bar's input (its edit text). */
  public static final class SearchInput {
    @NonNull
    public final EditText searchEditText;

    private SearchInput(@NonNull EditText searchEditText) {
      this.searchEditText = searchEditText;
    }

    @NonNull
    static SearchInput bind(@NonNull View rootView) {
      return new SearchInput(rootView.requireViewById(R.id.search_edit_text));
    }
  }
}

/*
 * Keeps the map tab's views in step with three view models set from outside: the search, the
 * navigation buttons and the map tab. Each setter marks its own dirty bit and asks for a rebind,
 * and each observed LiveData marks a bit of its own through onFieldChange. executeBindings then
 * takes and clears the bits under the lock and redoes only the parts whose bits are set. The
 * search text flows both ways: a TextWatcher writes edits into the search view model, and
 * rebinding writes the model's text back only when it differs, so neither side loops.
 */
package com.torvatec.connride.databinding;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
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
 * search bar's text is the search view model's search text, both ways; the category and result lists show
 * while the search lists its results, the POI category buttons while the search is active, and a pressed
 * one selects its group. The navigation buttons show while the panel asks for them, each while its view model's flag
 * holds, and call its actions; the route options button names the route type, the start button's tint tells whether
 * the guidance is open. The map buttons tell the map tab's view model which was pressed; the repeat search button shows
 * while the search's results are on the map.
 */
public class MapTabFragmentBindingImpl extends MapTabFragmentBinding {
  /**
   * No included layouts are resolved by mapBindings; the part bindings are made from plain views
   * in the private constructor.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers index the array mapBindings returns; slot 0 is the root, so the array needs 12
    // entries for slots 0 to 11.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_content, 1);
    sViewsWithIds.put(R.id.debug_button, 2);
    sViewsWithIds.put(R.id.search_bar_container, 3);
    sViewsWithIds.put(R.id.places_container, 4);
    sViewsWithIds.put(R.id.map_buttons, 5);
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
    // 11 local fields are the LiveData ids 0 to 10 used in executeBindings; the part fields are
    // set here, before the TextWatcher below reaches into them.
    super(bindingComponent, root, 11,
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
    searchContainer.searchInput.searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        SearchViewModel searchViewModel = mSearchViewModel;
        // The equality test stops a loop: when executeBindings sets "cafe" into the field,
        // afterTextChanged finds the model already holding "cafe" and writes nothing. With no
        // search view model set, typed text is kept only in the view.
        if (searchViewModel != null && !TextUtils.equals(s, searchViewModel.getSearchText().getValue())) {
          searchViewModel.getSearchText().setValue(s.toString());
        }
      }
    });
    // Flag 1 marks every part dirty, so the first pass binds them all.
    invalidateAll();
  }

  @Override
  public void setNavigationButtonsViewModel(NavigationButtonsViewModel navigationButtonsViewModel) {
    this.mNavigationButtonsViewModel = navigationButtonsViewModel;
    synchronized (this) {
      // 0x2000 sits above the field bits 0x4 to 0x1000; it selects the navigation listeners and
      // registrations (mask 0x2001) and their values (0x2FE1).
      mDirtyFlags |= 0x2000L;
    }
    requestRebind();
  }

  @Override
  public void setSearchViewModel(SearchViewModel searchViewModel) {
    this.mSearchViewModel = searchViewModel;
    synchronized (this) {
      // 0x2 is in every search mask (0x3, 0x7, 0xB, 0x13, 0x1003), so a new search view model
      // re-registers and rebinds all search views.
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setMapTabViewModel(MapTabFragmentV2ViewModel mapTabViewModel) {
    this.mMapTabViewModel = mapTabViewModel;
    synchronized (this) {
      // 0x4000 only re-makes the map button listeners; this view model has no observed fields.
      mDirtyFlags |= 0x4000L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces rather than adds to the bits: bit 1 is in every mask, so one pass redoes
      // everything.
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
    // Returns false for every id, so these variables can be set only through the typed setters.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Fields 0-2: the search text, the result lists' and the search's visibility; 3-9: the navigation buttons' flags and
    // the start button's tint; 10: the search's results on the map.
    synchronized (this) {
      // Field 10 gives 0x4 << 10 = 0x1000, the bit the repeat search check (0x1003) tests; field 3
      // gives 0x20, the lowest of the navigation bits 0x20 to 0x800 inside 0x2FE1.
      mDirtyFlags |= 0x4L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Bits are taken and cleared under the lock, so a change that lands during this pass sets
    // fresh bits and asks for another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    NavigationButtonsViewModel buttons = mNavigationButtonsViewModel;
    if ((dirtyFlags & 0x2001L) != 0) {
      // With no navigation view model null is passed, which drops the old observation in that
      // slot; slot numbers must match the field ids onFieldChange shifts.
      updateLiveDataRegistration(3, buttons == null ? null : buttons.getPendingFlagLiveData());
      updateLiveDataRegistration(4, buttons == null ? null : buttons.getStartPlanningVisible());
      updateLiveDataRegistration(5, buttons == null ? null : buttons.getAddVisible());
      updateLiveDataRegistration(6, buttons == null ? null : buttons.getStartGuidingVisible());
      updateLiveDataRegistration(7, buttons == null ? null : buttons.getCalculationInProgress());
      updateLiveDataRegistration(8, buttons == null ? null : buttons.getRouteSettingsLiveData());
      updateLiveDataRegistration(9, buttons == null ? null : buttons.getStartButtonTint());
      // The lambdas capture this pass's view model, so they keep calling it until a later 0x2000
      // or full pass replaces them.
      navigationButtons.routeOptionsButton.setOnClickListener(buttons == null ? null : v -> buttons.closePanel());
      navigationButtons.planButton.setOnClickListener(buttons == null ? null : v -> buttons.onPlanButtonClicked());
      navigationButtons.addButton.setOnClickListener(buttons == null ? null : v -> buttons.onAddClicked());
      navigationButtons.startButton.setOnClickListener(buttons == null ? null : v -> buttons.onStartButtonClicked());
      navigationButtons.cancelButton.setOnClickListener(buttons == null ? null : v -> buttons.onCancelButtonClicked());
    }
    // With no navigation view model these views keep whatever they last showed; any of the field
    // bits 0x20 to 0x800 redoes all seven values at once.
    if (buttons != null && (dirtyFlags & 0x2FE1L) != 0) {
      navigationButtons.getRoot().setVisibility(visibility(buttons.getPendingFlagLiveData()));
      navigationButtons.planButton.setVisibility(visibility(buttons.getStartPlanningVisible()));
      navigationButtons.addButton.setVisibility(visibility(buttons.getAddVisible()));
      navigationButtons.startButton.setVisibility(visibility(buttons.getStartGuidingVisible()));
      navigationButtons.cancelButton.setVisibility(visibility(buttons.getCalculationInProgress()));
      navigationButtons.routeOptionsButton.setText(buttons.getRouteSettingsLiveData().getValue());
      // The tint LiveData holds a colour resource id, resolved against the root's context.
      navigationButtons.startButton.setBackgroundTintList(ColorStateList.valueOf(
          ContextCompat.getColor(getRoot().getContext(), buttons.getStartButtonTint().getValue())));
    }
    MapTabFragmentV2ViewModel mapTabViewModel = mMapTabViewModel;
    if ((dirtyFlags & 0x4001L) != 0) {
      // Every map button reports to the same method and differs only by its MapButtonType.
      mapButtons.centerMeButton.setOnClickListener(mapTabViewModel == null ? null
          : v -> mapTabViewModel.onMapButtonClicked(MapTabFragmentV2ViewModel.MapButtonType.CENTER_ME));
      mapButtons.headNorthButton.setOnClickListener(mapTabViewModel == null ? null
          : v -> mapTabViewModel.onMapButtonClicked(MapTabFragmentV2ViewModel.MapButtonType.HEAD_NORTH));
      mapButtons.repeatSearchButton.setOnClickListener(mapTabViewModel == null ? null
          : v -> mapTabViewModel.onMapButtonClicked(MapTabFragmentV2ViewModel.MapButtonType.REPEAT_SEARCH));
      mapButtons.downloadMapsButton.setOnClickListener(mapTabViewModel == null ? null
          : v -> mapTabViewModel.onMapButtonClicked(MapTabFragmentV2ViewModel.MapButtonType.DOWNLOAD_MAPS));
    }
    SearchViewModel searchViewModel = mSearchViewModel;
    if ((dirtyFlags & 0x3L) != 0) {
      updateLiveDataRegistration(0, searchViewModel == null ? null : searchViewModel.getSearchText());
      updateLiveDataRegistration(1, searchViewModel == null ? null : searchViewModel.isSearchResultListVisible());
      updateLiveDataRegistration(2, searchViewModel == null ? null : searchViewModel.isSearchActive());
      updateLiveDataRegistration(10, searchViewModel == null ? null : searchViewModel.isSearchResultsOnMap());
      // The method reference binds this pass's view model; a null view model clears the listener.
      searchPanel.categoryPanel.setOnCategorySelectedListener(searchViewModel == null ? null : searchViewModel::selectPoiCategoryGroup);
    }
    // Without a search view model the search views keep their last state, since everything below
    // reads from it.
    if (searchViewModel == null) {
      return;
    }
    if ((dirtyFlags & 0x7L) != 0) {
      EditText searchEditText = searchContainer.searchInput.searchEditText;
      String text = searchViewModel.getSearchText().getValue();
      // A null text leaves the field as it is; equal text is not set again, which keeps the cursor
      // and avoids a round trip through the TextWatcher.
      if (text != null && !TextUtils.equals(text, searchEditText.getText())) {
        searchEditText.setText(text);
      }
    }
    if ((dirtyFlags & 0xBL) != 0) {
      // Both lists follow the same flag.
      placesContainer.placesRecyclerView.setVisibility(visibility(searchViewModel.isSearchResultListVisible()));
      placesContainer.searchResultsView.setVisibility(visibility(searchViewModel.isSearchResultListVisible()));
    }
    if ((dirtyFlags & 0x13L) != 0) {
      searchPanel.categoryPanel.setVisibility(visibility(searchViewModel.isSearchActive()));
    }
    if ((dirtyFlags & 0x1003L) != 0) {
      mapButtons.repeatSearchButton.setVisibility(visibility(searchViewModel.isSearchResultsOnMap()));
    }
  }

  private static int visibility(LiveData<Boolean> shown) {
    // Only TRUE shows; false, null or no value yet gives GONE, which also frees the layout space.
    return Boolean.TRUE.equals(shown.getValue()) ? View.VISIBLE : View.GONE;
  }

  private long mDirtyFlags = -1L;
}

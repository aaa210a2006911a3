/*
 * Binds the location details panel: a back button, a favourite button and the place title. The
 * setters store their value and set 0x1 (fragment) or 0x2 (view model), and invalidateAll sets
 * 0x4. Changes of the view model's place and favourite LiveData set 0x8 and 0x10. executeBindings
 * rebuilds the click listeners from the view model and refreshes the title and the favourite
 * button's selected state, each only when its mask matches.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.persistence.room.entity.Place;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelFragment;
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelViewModel;

/**
 * The concrete map_panel_location_details binding that the app's mapper makes for map_panel_location_details.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelLocationDetailsBinding extends LocationDetailsPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final ImageButton backButton;
  @NonNull
  private final Button favoriteButton;
  @NonNull
  private final TextView placeTitle;

  public MapPanelLocationDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MapPanelLocationDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observed local fields: the place LiveData as 0 and the favourite LiveData as 1, matching
    // the registrations in executeBindings.
    super(bindingComponent, root, 2);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.backButton = (ImageButton) bindings[1];
    this.backButton.setTag(null);
    this.favoriteButton = (Button) bindings[2];
    this.favoriteButton.setTag(null);
    this.placeTitle = (TextView) bindings[3];
    this.placeTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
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
  public void setFragment(@Nullable LocationDetailsPanelFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable LocationDetailsPanelViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Field 0 is the view model's place, field 1 whether it is a favourite.
    if (localFieldId > 1) {
      // Any other field id is not one of this binding's, so it is reported as unchanged and no
      // rebind follows.
      return false;
    }
    synchronized (this) {
      mDirtyFlags |= localFieldId == 0 ? 0x8L : 0x10L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LocationDetailsPanelFragment fragment = mFragment;
    LocationDetailsPanelViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x6L) != 0) {
      // Both clicks go to the view model rather than the fragment; with no view model the
      // listeners are removed.
      backButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onBackClicked());
      favoriteButton.setOnClickListener(viewModel == null ? null : v -> viewModel.toggleFavorite());
    }
    // 0xE joins the view model bit, the full-refresh bit and the place bit. Example: a place
    // change gives 0x8; 0x8 & 0x6 and 0x8 & 0x16 are both 0, so only the title is rewritten.
    if ((dirtyFlags & 0xEL) != 0) {
      LiveData<Place> place = viewModel == null ? null : viewModel.getPlaceLiveData();
      updateLiveDataRegistration(0, place);
      Place value = place == null ? null : place.getValue();
      // No view model, no place LiveData value or a null place leaves the title without text.
      placeTitle.setText(value == null ? null : value.getTitle());
    }
    if ((dirtyFlags & 0x16L) != 0) {
      LiveData<Boolean> favorite = viewModel == null ? null : viewModel.getFavorite();
      updateLiveDataRegistration(1, favorite);
      // safeUnbox turns a missing value into false, so the button shows unselected until the
      // favourite LiveData holds true.
      favoriteButton.setSelected(safeUnbox(favorite == null ? null : favorite.getValue()));
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds the dealer details panel. The fragment and view-model setters set bits 0x1 and 0x2 and
 * request a rebind, and full invalidation sets 0x4. executeBindings writes exactly one thing: the
 * click listener of the favorite view, which calls addOrRemoveDealer on the view model. The panel,
 * dial, email, website and favorite views are found by id and handed to the base class, which
 * holds them.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelViewModel;
import com.torvatec.connride.ui.map.panel.PanelSearchDealersFragment;

/**
 * The concrete map_panel_search_dealers_details binding that the app's mapper makes for map_panel_search_dealers_details.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelSearchDealersDetailsBinding extends PanelSearchDealersBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1–5 hold the views found by id, in the order in which the base constructor takes them.
    sViewsWithIds.put(R.id.panel, 1);
    sViewsWithIds.put(R.id.dial_view, 2);
    sViewsWithIds.put(R.id.email_view, 3);
    sViewsWithIds.put(R.id.website_view, 4);
    sViewsWithIds.put(R.id.favorite_view, 5);
  }

  @NonNull
  private final FrameLayout mboundView0;

  public MapPanelSearchDealersDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private MapPanelSearchDealersDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observed fields: nothing in this layout is watched for changes, and
    // onFieldChange returns false.
    super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5]);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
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
  public void setFragment(@Nullable PanelSearchDealersFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      // Bit 0x1 lies outside the mask 0x6 checked in executeBindings, so a new fragment on its own
      // writes no view.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PanelSearchDealersFragment fragment = mFragment;
    LocationDetailsPanelViewModel viewModel = mViewModel;
    // This block runs after setViewModel (0x2) or an invalidation (0x4). A null view model removes
    // the listener from the favorite view. A non-null one gets a fresh lambda, so taps reach the
    // view model that was set last.
    if ((dirtyFlags & 0x6L) != 0) {
      favoriteView.setOnClickListener(viewModel == null ? null : v -> viewModel.addOrRemoveDealer());
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

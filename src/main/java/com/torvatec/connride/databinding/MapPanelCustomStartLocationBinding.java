/*
 * Binds the custom start location panel: a LinearLayout root with a reset button and a search
 * button whose clicks go to the panel fragment. setFragment and setViewModel each store their
 * value, set their dirty bit (0x1 and 0x2) and request a rebind, and invalidateAll sets 0x4.
 * executeBindings takes and clears the bits under the lock. It then rebuilds both click listeners
 * when the fragment bit or the full-refresh bit is set.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel;
import com.torvatec.connride.ui.map.panel.CustomStartLocationPanelFragment;

/**
 * The concrete map_panel_custom_start_location binding that the app's mapper makes for map_panel_custom_start_location.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelCustomStartLocationBinding extends CustomStartLocationPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Stays empty: no view of this layout is looked up by id.
    sViewsWithIds = new SparseIntArray();
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final Button resetButton;
  @NonNull
  private final Button searchButton;

  public MapPanelCustomStartLocationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for three views: the root at index 0, then the reset and search buttons at 1 and 2, as
    // the private constructor casts them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private MapPanelCustomStartLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.resetButton = (Button) bindings[1];
    this.resetButton.setTag(null);
    this.searchButton = (Button) bindings[2];
    this.searchButton.setTag(null);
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
  public void setFragment(@Nullable CustomStartLocationPanelFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable MapTabFragmentV2ViewModel viewModel) {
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
    CustomStartLocationPanelFragment fragment = mFragment;
    MapTabFragmentV2ViewModel viewModel = mViewModel;
    // 0x5 covers the fragment bit and the invalidateAll bit. Example: after setFragment(f) the
    // flags are 0x1, and 0x1 & 0x5 = 0x1, so both listeners now call f. After setViewModel alone
    // the flags are 0x2, and the listeners stay as they were.
    if ((dirtyFlags & 0x5L) != 0) {
      // A null fragment removes the listeners rather than leaving ones bound to an earlier
      // fragment; each lambda keeps the fragment read at bind time.
      resetButton.setOnClickListener(fragment == null ? null : v -> fragment.resetStartLocation());
      searchButton.setOnClickListener(fragment == null ? null : v -> fragment.activateSearchBar());
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

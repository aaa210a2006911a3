/*
 * Binds the profile collection screen to a ProfileCollectionsViewModel. The constructor keeps the
 * search bar, list, toolbar and clear-all button found by mapBindings, and setModel stores the
 * model and requests a rebind. executeBindings reads four model values through observed, passing
 * slots 0 to 3 of the four local fields given to the super constructor, and onFieldChange marks
 * any field change dirty. Each pass sets the toolbar title, the search bar's visibility, and the
 * clear-all button's visibility and click action from scratch.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.profile.ProfileCollectionsViewModel;
import com.torvatec.connride.ui.widget.searchbar.SearchBar;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the more_profile_collection_fragment layout (a profile collection: favourites,
 * history...), written by hand as the generated ones: its views found by id, and the variables the
 * screen sets. The toolbar names the collection; the search bar shows where the screen allows it (the map tab) while
 * there are items or a search; Clear all (while there are items) asks to delete the collection's items.
 */
public class ProfileCollectionsBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers in the array mapBindings returns; slot 0 is the root, which the constructor
    // does not keep.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_bar, 1);
    sViewsWithIds.put(R.id.list, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.clear_all_button, 4);
  }

  @NonNull
  private final CenteredToolbar toolbar;
  @NonNull
  public final Button clearAllButton;

  @NonNull
  public final SearchBar searchBar;
  @NonNull
  public final RecyclerView list;
  @Nullable
  protected ProfileCollectionsViewModel mModel;

  private long mDirtyFlags = -1L;

  public ProfileCollectionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ProfileCollectionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 local fields, one for each observed slot 0 to 3 in executeBindings.
    super(bindingComponent, root, 4);
    this.searchBar = (SearchBar) bindings[1];
    this.list = (RecyclerView) bindings[2];
    this.toolbar = (CenteredToolbar) bindings[3];
    this.clearAllButton = (Button) bindings[4];
    setRootTag(root);
    // Replaces the all-ones start of mDirtyFlags, set by the field initialiser right after the
    // super call, with 1 so the first frame binds. With no model set, that pass hides the search
    // bar and the clear-all button and leaves the button with no listener.
    invalidateAll();
  }

  @NonNull
  public static ProfileCollectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.more_profile_collection_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setModel(@Nullable ProfileCollectionsViewModel model) {
    this.mModel = model;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    // Bit 1 is the only bit setModel uses; executeBindings ignores which bits are set and rebinds
    // every view.
    requestRebind();
  }

  @Nullable
  public ProfileCollectionsViewModel getModel() {
    return mModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    return false;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Every field sets bit 2, so the flags cannot tell which model value changed; returning true
      // lets ViewDataBinding request a rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Copied to a final local so the click listener below keeps this pass's model even if setModel
    // later replaces mModel.
    final ProfileCollectionsViewModel model = mModel;
    toolbar.setTitle(safeUnbox(observed(0, model != null ? model.getTitle() : null)));
    // Both values must be true: for example, visible state true with must-show false gives GONE,
    // and only true and true shows the bar.
    boolean searchBarVisible = safeUnbox(observed(1, model != null ? model.getSearchBarVisibleState() : null))
        && safeUnbox(observed(2, model != null ? model.getMustShowSearchBar() : null));
    searchBar.setVisibility(searchBarVisible ? View.VISIBLE : View.GONE);
    clearAllButton.setVisibility(safeUnbox(observed(3, model != null ? model.getHasItems() : null)) ? View.VISIBLE : View.GONE);
    // With a null model the listener is removed; otherwise a click calls onResetButtonClicked on
    // the model captured above.
    clearAllButton.setOnClickListener(model == null ? null : v -> model.onResetButtonClicked());
  }
}

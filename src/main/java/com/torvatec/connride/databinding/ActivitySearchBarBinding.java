/*
 * Binds the search bar layout to an ActivitySearchBarViewModel. setViewModel stores the model and
 * sets bit 0x1, and each of the model's three LiveData values, once executeBindings registers it,
 * sets its own bit when it changes. executeBindings then redoes only the blocks whose bits are
 * set: the click listeners, the switcher's visibility, the more button's icon and the more
 * button's visibility. mDirtyFlags is only read and written under the binding's lock, while the
 * views are only touched inside executeBindings.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.search.ActivitySearchBarViewModel;
import com.torvatec.connride.ui.widget.searchbar.SearchBar;

/**
 * The concrete activity_search_bar binding that the app's mapper makes for activity_search_bar.xml: the trips tab's search bar: the search field of its view model,
 * the list/calendar switch (shown while the model says so, its tap switches) and the button whose icon the model picks (its tap acts by that icon).
 */
public class ActivitySearchBarBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id maps to its slot in the array that mapBindings fills. Slot 0 is the root, so the
    // three views take slots 1 to 3 and the array size passed below is 4.
    sViewsWithIds.put(R.id.searchBar, 1);
    sViewsWithIds.put(R.id.mode_switcher, 2);
    sViewsWithIds.put(R.id.more_button, 3);
  }

  @NonNull
  public final SearchBar searchBar;
  @NonNull
  public final ImageButton modeSwitcher;
  @NonNull
  public final ImageButton moreButton;

  @Nullable
  private ActivitySearchBarViewModel mViewModel;

  public ActivitySearchBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivitySearchBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 3 is the number of local fields: the LiveData slots 0 to 2 that executeBindings
    // registers.
    super(bindingComponent, root, 3);
    this.searchBar = (SearchBar) bindings[1];
    this.modeSwitcher = (ImageButton) bindings[2];
    this.moreButton = (ImageButton) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only bit 0x1 is set, yet every test in executeBindings (0x1, 0x3, 0x5, 0x9) contains it,
      // so a full rebind follows.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction until the first executeBindings clears the flags, and again after
      // any setter call or observed change.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable can be set by id; the view model reaches this binding only through setViewModel.
    return false;
  }

  public void setViewModel(@Nullable ActivitySearchBarViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Uses the same bit as invalidateAll, so a new model rebinds both listeners and re-registers
      // all three LiveData values.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Nullable
  public ActivitySearchBarViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Fields 0 to 2: the switch's visibility, the button's icon and its visibility.
    synchronized (this) {
      // Shifting 0x2 by the field id gives 0x2, 0x4 or 0x8. For example, an icon change on field 1
      // sets 0x4, which only the 0x5 block tests, so the listeners and both visibilities are left
      // alone.
      mDirtyFlags |= 0x2L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are copied and cleared under the lock, so a change that arrives during this pass
      // sets fresh bits and requests another rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ActivitySearchBarViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x1L) != 0) {
      // With no model, both listeners are set to null, so taps do nothing.
      modeSwitcher.setOnClickListener(viewModel == null ? null : v -> viewModel.onCloseClicked());
      moreButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onMoreClicked());
    }
    if ((dirtyFlags & 0x3L) != 0) {
      LiveData<Boolean> switcherVisible = viewModel == null ? null : viewModel.getModeSwitcherVisible();
      // Registering under field 0 replaces whatever LiveData was observed there before, so a model
      // swap stops updates from the old model.
      updateLiveDataRegistration(0, switcherVisible);
      // A null LiveData, a null value or false all hide the switcher with GONE; only TRUE shows
      // it.
      modeSwitcher.setVisibility(switcherVisible != null && Boolean.TRUE.equals(switcherVisible.getValue()) ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      LiveData<Integer> icon = viewModel == null ? null : viewModel.getMoreButtonDrawable();
      updateLiveDataRegistration(1, icon);
      Integer iconId = icon == null ? null : icon.getValue();
      // A null or 0 id leaves the button's current image in place rather than clearing it.
      if (iconId != null && iconId != 0) moreButton.setImageResource(iconId);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      LiveData<Boolean> moreVisible = viewModel == null ? null : viewModel.getMoreButtonVisible();
      updateLiveDataRegistration(2, moreVisible);
      // Same rule as the switcher: the more button is shown only for TRUE and is GONE otherwise.
      moreButton.setVisibility(moreVisible != null && Boolean.TRUE.equals(moreVisible.getValue()) ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * This initializer runs before the constructor body, where invalidateAll replaces the all-ones
   * value with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public static ActivitySearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates activity_search_bar with the default DataBindingComponent, attaching the result to
    // root only when attachToRoot is true.
    return ViewDataBinding.<ActivitySearchBarBinding>inflateInternal(inflater, R.layout.activity_search_bar, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

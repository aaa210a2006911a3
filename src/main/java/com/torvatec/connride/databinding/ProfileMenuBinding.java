/*
 * Binds six rows, each wrapped in its own ProfileMenuRowBinding, to one click listener that all of
 * them share. The static id table tells mapBindings which slot of the bindings array gets each
 * row's view, and the private constructor wraps slots 1 to 6. setClickListener and invalidateAll
 * set dirty bit 1 and request a rebind. executeBindings then gives every row its title and the
 * current listener, so a listener set after inflation reaches the rows only through that pass.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the profile_fragment layout (the profile menu: the collections of places and trips),
 * written by hand as the generated ones: its views found by id, the included layouts bound by their
 * own binding classes, and the variables the screen sets.
 */
public class ProfileMenuBinding extends ViewDataBinding {
  /**
   * Maps each row's view id to its slot in the array that mapBindings fills; the slot numbers must
   * match the indexes the private constructor reads, 1 to 6.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.favorites, 1);
    sViewsWithIds.put(R.id.last_destinations, 2);
    sViewsWithIds.put(R.id.history, 3);
    sViewsWithIds.put(R.id.imported_trips, 4);
    sViewsWithIds.put(R.id.planned_trips, 5);
    sViewsWithIds.put(R.id.recorded_trips, 6);
  }

  @NonNull
  public final ProfileMenuRowBinding favorites;
  @NonNull
  public final ProfileMenuRowBinding lastDestinations;
  @NonNull
  public final ProfileMenuRowBinding history;
  @NonNull
  public final ProfileMenuRowBinding importedTrips;
  @NonNull
  public final ProfileMenuRowBinding plannedTrips;
  @NonNull
  public final ProfileMenuRowBinding recordedTrips;
  @Nullable
  protected OnClickListener mClickListener;

  /**
   * Nonzero means a binding pass is pending; invalidateAll in the constructor overwrites this
   * initial value with 1, and executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1L;

  public ProfileMenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array gets 7 slots: slot 0 for the root and slots 1 to 6 for the rows in sViewsWithIds.
    // The null argument means no included layouts are looked up, so each row is found only by its
    // id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ProfileMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Each row view from the array is wrapped in a new row binding, which maps that row's own
    // views and schedules its own first pass.
    this.favorites = new ProfileMenuRowBinding(bindingComponent, (View) bindings[1]);
    this.lastDestinations = new ProfileMenuRowBinding(bindingComponent, (View) bindings[2]);
    this.history = new ProfileMenuRowBinding(bindingComponent, (View) bindings[3]);
    this.importedTrips = new ProfileMenuRowBinding(bindingComponent, (View) bindings[4]);
    this.plannedTrips = new ProfileMenuRowBinding(bindingComponent, (View) bindings[5]);
    this.recordedTrips = new ProfileMenuRowBinding(bindingComponent, (View) bindings[6]);
    // setRootTag stores this binding on the root so it can be looked up from the view;
    // invalidateAll then schedules the first executeBindings.
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static ProfileMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates profile_fragment through the library, which creates the binding for that layout;
    // the result is returned as this class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.profile_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller has to add the root view itself.
    return inflate(inflater, null, false);
  }

  /**
   * The field is written outside the lock; the lock guards only the dirty flags, which
   * executeBindings reads and clears under the same lock.
   */
  public void setClickListener(@Nullable OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    // requestRebind schedules executeBindings instead of running it at once, so several setter
    // calls before the next pass lead to a single pass.
    requestRebind();
  }

  @Nullable
  public OnClickListener getClickListener() {
    return mClickListener;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // Always false: the listener is set only through setClickListener, not by variable id.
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
    // No observable field is registered, so a field change never marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared before the views are written, so a setter that runs during the pass
      // sets them again and schedules one more pass instead of being lost.
      mDirtyFlags = 0L;
    }
    android.content.Context context = getRoot().getContext();
    // Every row is rebound on every pass, whichever bit was set: each gets its title from a string
    // resource and the shared listener, and a null listener removes click handling from all six
    // rows. Each row's setTitle in turn requests a rebind of that row binding, so the text view
    // changes in the row's own pass.
    favorites.setTitle(context.getString(R.string.profile_menu_favorites));
    favorites.row.setOnClickListener(mClickListener);
    lastDestinations.setTitle(context.getString(R.string.profile_menu_last_destinations));
    lastDestinations.row.setOnClickListener(mClickListener);
    history.setTitle(context.getString(R.string.profile_menu_history));
    history.row.setOnClickListener(mClickListener);
    importedTrips.setTitle(context.getString(R.string.profile_menu_imported_trips));
    importedTrips.row.setOnClickListener(mClickListener);
    plannedTrips.setTitle(context.getString(R.string.profile_menu_planned_trips));
    plannedTrips.row.setOnClickListener(mClickListener);
    recordedTrips.setTitle(context.getString(R.string.profile_menu_recorded_trips));
    recordedTrips.row.setOnClickListener(mClickListener);
  }
}

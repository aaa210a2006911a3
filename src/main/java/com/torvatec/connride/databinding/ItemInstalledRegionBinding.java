/*
 * Binds one row of the installed map regions list. The constructor takes the swipe layout, name,
 * icon, retry button and swipe action from mapBindings slots 1 to 5. setCallback, setMapRegion and
 * setHasRegions store their value, raise bit 1 and request a rebind. executeBindings then clears
 * the flag and rebinds every view from the current MapRegion and StateCallback, whichever setter
 * ran. The region's state picks both the retry button's visibility and the swipe action's text.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.navigation.model.MapRegion;
import com.torvatec.connride.navigation.model.MapRegionState;
import com.torvatec.connride.ui.widget.StateCallback;
import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Binding of the download_map_installed_region_item layout (an installed map region: its name, state
 * icon and the delete action under the swipe), written by hand as the generated ones: its views found
 * by id, and the variables the screen sets.
 */
public class ItemInstalledRegionBinding extends ViewDataBinding {
  /**
   * Slot indices for the five id'd views; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.swipe_layout, 1);
    sViewsWithIds.put(R.id.region_name, 2);
    sViewsWithIds.put(R.id.action_icon, 3);
    sViewsWithIds.put(R.id.delete_button, 4);
    sViewsWithIds.put(R.id.remove_region, 5);
  }

  @NonNull
  public final SwipeLayout swipeLayout;
  @NonNull
  public final TextView regionName;
  @NonNull
  public final ImageView actionIcon;
  @NonNull
  public final ImageButton deleteButton;
  /** The action the swipe uncovers (delete, or retry after a failed install): it closes the row through the callback. */
  @NonNull
  private final TextView removeRegion;
  @Nullable
  protected StateCallback mCallback;
  @Nullable
  protected MapRegion mMapRegion;
  @Nullable
  protected Boolean mHasRegions;

  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 1.
   */
  private long mDirtyFlags = -1L;

  public ItemInstalledRegionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root and the five views listed in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private ItemInstalledRegionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields; the row changes only when a setter runs.
    super(bindingComponent, root, 0);
    this.swipeLayout = (SwipeLayout) bindings[1];
    this.regionName = (TextView) bindings[2];
    this.actionIcon = (ImageView) bindings[3];
    this.deleteButton = (ImageButton) bindings[4];
    this.removeRegion = (TextView) bindings[5];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static ItemInstalledRegionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.download_map_installed_region_item, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemInstalledRegionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Like the other two setters, it raises the same bit 1, so any one of them leads to a full
   * rebind of the row.
   */
  public void setCallback(@Nullable StateCallback callback) {
    this.mCallback = callback;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public StateCallback getCallback() {
    return mCallback;
  }

  public void setMapRegion(@Nullable MapRegion mapRegion) {
    this.mMapRegion = mapRegion;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MapRegion getMapRegion() {
    return mMapRegion;
  }

  public void setHasRegions(@Nullable Boolean hasRegions) {
    this.mHasRegions = hasRegions;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getHasRegions() {
    return mHasRegions;
  }

  /**
   * Returns false for every variable id, so callers set these values through the typed setters.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    return false;
  }

  /**
   * Same bit as the setters, so a full invalidation and a setter call trigger the same bind.
   */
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
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flag is cleared before the views are read, so a setter called during this bind raises
    // the bit again and schedules one more pass.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // A null region empties the name.
    regionName.setText(mMapRegion != null ? mMapRegion.getName() : null);
    // The retry icon acts only on a failed install, so it shows only then.
    deleteButton.setVisibility(mMapRegion != null && mMapRegion.getState() == MapRegionState.INSTALLATION_FAILED ? View.VISIBLE : View.GONE);
    // The swipe retries a failed install, so its action then reads the retry.
    removeRegion.setText(mMapRegion != null && mMapRegion.getState() == MapRegionState.INSTALLATION_FAILED ? R.string.download_maps_retry_region : R.string.download_maps_delete_region);
    // Copied to a local so the lambda keeps the callback present at bind time; a later setCallback
    // takes effect only after the next rebind.
    final StateCallback callback = mCallback;
    // With a null callback the listener is removed, and tapping the swipe action does nothing.
    removeRegion.setOnClickListener(callback == null ? null : v -> callback.onClose());
  }
}

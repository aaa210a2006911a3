/*
 * Connects a map region row to values a screen sets, and writes them into the row's name text and
 * download button. Each setter stores its value, sets the one dirty bit under the object's lock
 * and asks for a rebind. executeBindings then clears the bit and writes, in one pass, the shown
 * name, whether the button is enabled and both click listeners. The constructor looks up the two
 * views by slot before any setter runs, then invalidates once, so the first pass runs with every
 * variable still null.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.navigation.model.MapRegion;
import com.torvatec.connride.ui.more.downloadmaps.MapRegionActions;

/**
 * Binding of the download_map_subregion_item layout (a map region row: its name, opened by a click, and its
 * download button), written by hand as the generated ones: its views found by id, and the variables
 * the screen sets.
 */
public class ItemMapRegionBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
   * region_name lands in slot 1 and download_button in slot 2.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.region_name, 1);
    sViewsWithIds.put(R.id.download_button, 2);
  }

  @NonNull
  public final TextView regionName;
  @NonNull
  public final ImageButton downloadButton;
  @Nullable
  protected MapRegionActions mActions;
  @Nullable
  protected MapRegion mMapRegion;
  @Nullable
  protected MapRegion mRegion;
  @Nullable
  protected Boolean mIsBusy;
  @Nullable
  protected Boolean mIsFirst;
  @Nullable
  protected Boolean mIsBaseMapUpdate;
  @Nullable
  protected Boolean mIsHeaderVisible;
  @Nullable
  protected Boolean mIsGroupTop;
  @Nullable
  protected Boolean mIsDownloadDisabled;

  /**
   * Starts with all bits set, so the binding counts as pending even before the constructor's
   * invalidateAll. Every setter uses the same bit 1, so any one change makes the next pass rewrite
   * everything.
   */
  private long mDirtyFlags = -1L;

  public ItemMapRegionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for three slots: the root plus the two mapped ids. No included layouts are passed
    // (null).
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ItemMapRegionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.regionName = (TextView) bindings[1];
    this.downloadButton = (ImageButton) bindings[2];
    // Tags the root view with this binding so the binding can be found again from the view.
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass, so the row shows an empty name and an
    // enabled button until values arrive.
    invalidateAll();
  }

  @NonNull
  public static ItemMapRegionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.download_map_subregion_item, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMapRegionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When executeBindings next runs, both click listeners are rebuilt from this value, or removed
   * if it is null.
   */
  public void setActions(@Nullable MapRegionActions actions) {
    this.mActions = actions;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MapRegionActions getActions() {
    return mActions;
  }

  /**
   * Takes priority over region in executeBindings: when both are set, this region's name is the
   * one shown.
   */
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

  /**
   * Its name is shown only while mapRegion is null.
   */
  public void setRegion(@Nullable MapRegion region) {
    this.mRegion = region;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MapRegion getRegion() {
    return mRegion;
  }

  /**
   * safeUnbox turns null into false, so a null here counts as not busy.
   */
  public void setIsBusy(@Nullable Boolean isBusy) {
    this.mIsBusy = isBusy;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getIsBusy() {
    return mIsBusy;
  }

  public void setIsFirst(@Nullable Boolean isFirst) {
    this.mIsFirst = isFirst;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getIsFirst() {
    return mIsFirst;
  }

  public void setIsBaseMapUpdate(@Nullable Boolean isBaseMapUpdate) {
    this.mIsBaseMapUpdate = isBaseMapUpdate;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getIsBaseMapUpdate() {
    return mIsBaseMapUpdate;
  }

  public void setIsHeaderVisible(@Nullable Boolean isHeaderVisible) {
    this.mIsHeaderVisible = isHeaderVisible;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getIsHeaderVisible() {
    return mIsHeaderVisible;
  }

  public void setIsGroupTop(@Nullable Boolean isGroupTop) {
    this.mIsGroupTop = isGroupTop;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getIsGroupTop() {
    return mIsGroupTop;
  }

  /**
   * Combined with isBusy: the button is enabled only when neither value is true. For example, busy
   * null and disabled true gives !false && !true = disabled.
   */
  public void setIsDownloadDisabled(@Nullable Boolean isDownloadDisabled) {
    this.mIsDownloadDisabled = isDownloadDisabled;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public Boolean getIsDownloadDisabled() {
    return mIsDownloadDisabled;
  }

  /**
   * Returns false for every id, so the variables can be set only through the typed setters above.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    return false;
  }

  @Override
  public void invalidateAll() {
    // Replaces any other bits with bit 1 alone, which hasPendingBindings and the next pass treat
    // as "rebind everything".
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction until executeBindings clears the flags, and again after any setter.
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The superclass was given 0 local fields, so no observable is registered and there is no
    // change to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clears the flags before the variables are read, so a setter called during the pass sets
      // the bit again and schedules another pass instead of being lost.
      mDirtyFlags = 0L;
    }
    // mapRegion wins when both are set. With mapRegion null and region "Bavaria", the name shown
    // is Bavaria. With both null, the text is set to null and the row shows an empty name.
    MapRegion shown = mMapRegion != null ? mMapRegion : mRegion;
    regionName.setText(shown != null ? shown.getName() : null);
    downloadButton.setEnabled(!ViewDataBinding.safeUnbox(mIsBusy) && !ViewDataBinding.safeUnbox(mIsDownloadDisabled));
    // Copied into a final local so each lambda calls the actions held at this pass, even if
    // setActions replaces the field before the next pass.
    final MapRegionActions actions = mActions;
    // A click anywhere on the row opens the region. With null actions, this listener and the
    // download listener below are both cleared.
    getRoot().setOnClickListener(actions == null ? null : v -> actions.onOpenClicked());
    downloadButton.setOnClickListener(actions == null ? null : v -> actions.onDownloadClicked());
  }
}

/*
 * Looks up the two views of one page of the bike editor's image pager, the image and its loading
 * spinner, and exposes them to the pager code. The layout binds no expressions, so the dirty flag
 * only records that a pass is due, and the pass clears it without touching a view. Callers set the
 * image or toggle the spinner directly through the public fields.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the edit_bike_image_pager_content layout (one side view of the bike editor's pager),
 * written by hand as the generated ones: its views found by id.
 */
public class ItemSideViewBinding extends ViewDataBinding {
  /**
   * Slot 0 is the root, so bike_image maps to slot 1 and bike_image_loader to slot 2. These
   * numbers must match the casts in the private constructor.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bike_image, 1);
    sViewsWithIds.put(R.id.bike_image_loader, 2);
  }

  @NonNull
  public final ImageView bikeImage;
  @NonNull
  public final ProgressBar bikeImageLoader;

  /**
   * All bits set at first, so hasPendingBindings reports true until the first pass runs.
   */
  private long mDirtyFlags = -1L;

  public ItemSideViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for three slots: the root and the two mapped ids, with no included layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ItemSideViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.bikeImage = (ImageView) bindings[1];
    this.bikeImageLoader = (ProgressBar) bindings[2];
    // Tags the root with this binding so the binding can be found from the view.
    setRootTag(root);
    // Schedules one pass. With no expressions, that pass only clears the flag.
    invalidateAll();
  }

  @NonNull
  public static ItemSideViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.edit_bike_image_pager_content, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns false for every id, because the layout declares no variables.
   */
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
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole pass, since nothing in the views depends on a variable.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}

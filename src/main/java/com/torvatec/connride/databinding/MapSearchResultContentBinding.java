/*
 * Binds one search-result row. setDistance and setIconResId store their value, set bits 0x1 and
 * 0x2 and request a rebind, and invalidation sets 0x4. executeBindings writes the distance text
 * and its visibility when bit 0x1 or 0x4 is set, and the icon when bit 0x2 or 0x4 is set. The
 * place-name view is found by id and held by the base class.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The concrete map_search_result_content binding that the app's mapper makes for map_search_result_content.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapSearchResultContentBinding extends ItemSearchResultBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.place_name, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final ImageView icon;
  @NonNull
  private final TextView distanceText;

  public MapSearchResultContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0, the icon at 1, the distance text at 2 and the place name at 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MapSearchResultContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.icon = (ImageView) bindings[1];
    this.icon.setTag(null);
    this.distanceText = (TextView) bindings[2];
    this.distanceText.setTag(null);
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
  public void setDistance(@Nullable String distance) {
    this.mDistance = distance;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setIconResId(int iconResId) {
    this.mIconResId = iconResId;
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
    String distance = mDistance;
    int iconResId = mIconResId;
    // 0x5 combines the distance bit with invalidation; the icon bit 0x2 is not part of it, so a
    // new icon leaves the text untouched.
    if ((dirtyFlags & 0x5L) != 0) {
      distanceText.setText(distance);
      // Only null hides the distance; an empty string keeps the view visible with no text.
      // Example: setDistance(null) gives flags 0x1, and 0x1 & 0x5 != 0, so the text is cleared and
      // the view becomes GONE.
      distanceText.setVisibility(distance == null ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // A resource id of 0 is taken to mean no icon, so the image is cleared instead of passing 0
      // to setImageResource.
      if (iconResId != 0) {
        icon.setImageResource(iconResId);
      } else {
        icon.setImageDrawable(null);
      }
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}

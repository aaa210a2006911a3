/*
 * Binds one value row of the trip overview, where an item from the ItemTripValueBinding superclass
 * supplies the row's title, value text and optional icon. setItem sets dirty bit 0, and
 * invalidateAll sets bit 1. executeBindings copies and clears the flags under the lock. When
 * either bit is set, it writes the item's fields into the three views.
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
import com.torvatec.connride.ui.trip.details.overview.OverviewItem.ValueItem;

/**
 * The concrete trip_details_overview_item binding that the app's mapper makes for trip_details_overview_item.xml: each setter sets its dirty bit
 * and requests a rebind; executeBindings writes the changed values to the views.
 */
public class TripDetailsOverviewItemBinding extends ItemTripValueBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final ImageView valueIcon;
  @NonNull
  private final TextView titleText;
  @NonNull
  private final TextView valueText;

  public TripDetailsOverviewItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root row at 0, and the icon, title and value views at 1 to 3. The
    // constructor clears each view's tag once it is mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private TripDetailsOverviewItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.valueIcon = (ImageView) bindings[1];
    this.valueIcon.setTag(null);
    this.titleText = (TextView) bindings[2];
    this.titleText.setTag(null);
    this.valueText = (TextView) bindings[3];
    this.valueText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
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
  public void setItem(@Nullable ValueItem item) {
    this.mItem = item;
    synchronized (this) {
      // ORed in so that a pending full invalidation in bit 1 is kept.
      mDirtyFlags |= 0x1L;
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
    ValueItem item = mItem;
    if ((dirtyFlags & 0x3L) != 0) {
      // A null item leaves all three views unchanged, so a row rebound with null keeps the
      // previous item's text and icon.
      if (item != null) {
        this.titleText.setText(item.getTitleRes());
        this.valueText.setText(item.getValue());
        Integer icon = item.getIcon();
        // Both null and 0 clear the image instead of loading anything: for icon 0 the drawable is
        // set to null. Any other value is passed to setImageResource as a resource id.
        if (icon == null || icon == 0) {
          this.valueIcon.setImageDrawable(null);
        } else {
          this.valueIcon.setImageResource(icon);
        }
      }
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
  flag mapping end*/
}

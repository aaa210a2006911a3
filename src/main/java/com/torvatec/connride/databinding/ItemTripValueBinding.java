/*
 * Holds the ValueItem of one row in the trip overview and offers typed inflate helpers. The getter
 * reads mItem, while the setter is left to the implementing subclass, which decides how the item's
 * data reaches the views. Neither helper needs a component from the caller, because both use the
 * default one.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.details.overview.OverviewItem.ValueItem;

/**
 * Binding of the trip_details_overview_item layout: one value of the trip overview with its
 * title and icon.
 */
public abstract class ItemTripValueBinding extends ViewDataBinding {
  /**
   * Null until setItem is called.
   */
  @Nullable
  protected ValueItem mItem;

  protected ItemTripValueBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract; the implementing subclass stores the item in mItem and schedules the rebind.
   */
  public abstract void setItem(@Nullable ValueItem item);

  @Nullable
  public ValueItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemTripValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a parent and attachToRoot false, the parent is used only for layout parameters.
    return ViewDataBinding.<ItemTripValueBinding>inflateInternal(inflater, R.layout.trip_details_overview_item, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

/*
 * Holds the title of one section header in the trip overview and offers typed inflate helpers. The
 * getter reads mTitle, while setting it is left to the implementing subclass, which decides how
 * the title reaches the view.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the trip_details_overview_header layout: a section title of the trip overview.
 */
public abstract class ItemTripHeaderBinding extends ViewDataBinding {
  /**
   * Null until setTitle is called.
   */
  @Nullable
  protected String mTitle;

  protected ItemTripHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract; the implementing subclass stores the title in mTitle and decides when the header is
   * rebound.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static ItemTripHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the header without a parent and without attaching it, for callers that add the view
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ItemTripHeaderBinding>inflateInternal(inflater, R.layout.trip_details_overview_header, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

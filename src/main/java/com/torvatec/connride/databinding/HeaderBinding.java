/*
 * Declares the importable trip header item's select-all button and its HeaderViewModel variable; a
 * concrete binding class implements setViewModel and applies it, and callers reach that class
 * through the inflate methods for importable_trip_header_item.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trackimport.ImportableTripsAdapter.HeaderViewModel;

/**
 * A section header of the route import list with its select-all button.
 */
public abstract class HeaderBinding extends ViewDataBinding {
  @NonNull
  public final Button selectAllButton;

  @Nullable
  protected HeaderViewModel mViewModel;

  /**
   * The button arrives already found; the local field count sizes the concrete binding's
   * observable slots.
   */
  protected HeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, Button selectAllButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectAllButton = selectAllButton;
  }

  public abstract void setViewModel(@Nullable HeaderViewModel viewModel);

  @Nullable
  public HeaderViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<HeaderBinding>inflateInternal(inflater, R.layout.importable_trip_header_item, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

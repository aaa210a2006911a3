/*
 * Declares the start-place panel's binding with two variables, the owning fragment and the map
 * tab's view model. A concrete subclass records both through the abstract setters. The getters
 * return the protected fields the subclass writes. inflate resolves the subclass for
 * map_panel_custom_start_location through the default binding component.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel;
import com.torvatec.connride.ui.map.panel.CustomStartLocationPanelFragment;

/**
 * Binding of the map_panel_custom_start_location layout: the panel shown while a start place is chosen, with its buttons to drop the start place and to search the destination.
 */
public abstract class CustomStartLocationPanelBinding extends ViewDataBinding {
  @Nullable
  protected CustomStartLocationPanelFragment mFragment;

  @Nullable
  protected MapTabFragmentV2ViewModel mViewModel;

  /**
   * No view fields are passed, so the panel's views are reached only through the root.
   */
  protected CustomStartLocationPanelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setFragment(@Nullable CustomStartLocationPanelFragment fragment);

  @Nullable
  public CustomStartLocationPanelFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewModel(@Nullable MapTabFragmentV2ViewModel viewModel);

  @Nullable
  public MapTabFragmentV2ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CustomStartLocationPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params, and the caller attaches the
    // returned view.
    return ViewDataBinding.<CustomStartLocationPanelBinding>inflateInternal(inflater, R.layout.map_panel_custom_start_location, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

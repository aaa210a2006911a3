/*
 * Defines an abstract data binding for a location details panel. It keeps the panel's fragment and
 * view model in protected fields; subclasses fill those fields through the abstract setters, and
 * the getters hand them back. Callers get an instance only from inflate, which asks the data
 * binding library to inflate map_panel_location_details with the default component, so the library
 * picks the concrete subclass.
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
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelFragment;
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelViewModel;

/**
 * Binding of the map_panel_location_details layout: the panel of a selected place, with its back and favourite buttons.
 */
public abstract class LocationDetailsPanelBinding extends ViewDataBinding {
  @Nullable
  protected LocationDetailsPanelFragment mFragment;

  @Nullable
  protected LocationDetailsPanelViewModel mViewModel;

  /**
   * Subclasses pass the binding component, the root view and the count of observed local fields
   * straight on to ViewDataBinding.
   */
  protected LocationDetailsPanelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setFragment(@Nullable LocationDetailsPanelFragment fragment);

  @Nullable
  public LocationDetailsPanelFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewModel(@Nullable LocationDetailsPanelViewModel viewModel);

  @Nullable
  public LocationDetailsPanelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LocationDetailsPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The explicit type argument lets the generic inflateInternal return this abstract type
    // directly, with no cast at the call site.
    return ViewDataBinding.<LocationDetailsPanelBinding>inflateInternal(inflater, R.layout.map_panel_location_details, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

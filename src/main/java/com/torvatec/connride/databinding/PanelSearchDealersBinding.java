/*
 * Exposes the dealer panel's root layout and its four action text views, and holds the fragment
 * and view model that the concrete binding stores when setFragment and setViewModel are called.
 * The getters only read those protected fields back, so each returns null until its setter has
 * run. inflate is how an instance is obtained, with the default binding component.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelViewModel;
import com.torvatec.connride.ui.map.panel.PanelSearchDealersFragment;

/**
 * Binding of the map_panel_search_dealers_details layout: the panel of a dealer found by the search, with its call, e-mail, website and my-dealer buttons.
 */
public abstract class PanelSearchDealersBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final TextView dialView;

  @NonNull
  public final TextView emailView;

  @NonNull
  public final TextView websiteView;

  @NonNull
  public final TextView favoriteView;

  @Nullable
  protected PanelSearchDealersFragment mFragment;

  @Nullable
  protected LocationDetailsPanelViewModel mViewModel;

  /**
   * The concrete subclass finds the five views in the inflated layout before it calls this
   * constructor; they are stored as given and never reassigned.
   */
  protected PanelSearchDealersBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout panel, TextView dialView, TextView emailView, TextView websiteView, TextView favoriteView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.panel = panel;
    this.dialView = dialView;
    this.emailView = emailView;
    this.websiteView = websiteView;
    this.favoriteView = favoriteView;
  }

  public abstract void setFragment(@Nullable PanelSearchDealersFragment fragment);

  @Nullable
  public PanelSearchDealersFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewModel(@Nullable LocationDetailsPanelViewModel viewModel);

  @Nullable
  public LocationDetailsPanelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PanelSearchDealersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // inflateInternal looks up the concrete binding class for this layout id through the app's
    // data-binding mapper, so the returned object is that subclass, not this abstract type.
    return ViewDataBinding.<PanelSearchDealersBinding>inflateInternal(inflater, R.layout.map_panel_search_dealers_details, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

/*
 * Abstract base for the weather details screen's binding. It holds the toolbar and the
 * pull-to-refresh layout that a concrete subclass passes in, plus the view model that the
 * subclass's setViewModel stores. inflate goes through the data binding inflater, which returns
 * the class made for weather_details_fragment, cast to this type.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel;

/**
 * Binding of the weather_details_fragment layout: the weather screen's toolbar and its pull-to-refresh area.
 */
public abstract class WeatherDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @Nullable
  protected WeatherDetailsViewModel mViewModel;

  /**
   * The views arrive already found, so this class does no lookups; the local field count is passed
   * straight to ViewDataBinding.
   */
  protected WeatherDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar, SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * The concrete subclass stores the value in mViewModel, which getViewModel returns, and requests
   * a rebind.
   */
  public abstract void setViewModel(@Nullable WeatherDetailsViewModel viewModel);

  @Nullable
  public WeatherDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WeatherDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<WeatherDetailsBinding>inflateInternal(inflater, R.layout.weather_details_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

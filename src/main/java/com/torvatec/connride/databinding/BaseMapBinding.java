/*
 * Abstract base for the map fragments' binding. It exposes the map container and the custom
 * container as final fields and holds the loading flag, the map view model and the permission
 * explanation model. The concrete subclass's setters store these values and request a rebind. The
 * subclass's executeBindings then turns loading into the progress bar's visibility and the
 * explanation into the explanation view.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.BaseMapFragmentViewModel;
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel;

/**
 * Binding of the base_map_fragment layout: the map screens' base with the map's container, the screen's own container above it, the loading indicator and the location permission explanation.
 */
public abstract class BaseMapBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout customContainer;

  /**
   * Written only by the subclass's setLoading; getLoading returns it unchanged.
   */
  protected boolean mLoading;

  @Nullable
  protected BaseMapFragmentViewModel mViewModel;

  @Nullable
  protected PermissionExplanationViewModel mExplanation;

  protected BaseMapBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout mapContainer, FrameLayout customContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapContainer = mapContainer;
    this.customContainer = customContainer;
  }

  /**
   * The implementation stores the value and marks its bit before requesting a rebind.
   */
  public abstract void setLoading(boolean loading);

  public boolean getLoading() {
    return mLoading;
  }

  public abstract void setViewModel(@Nullable BaseMapFragmentViewModel viewModel);

  @Nullable
  public BaseMapFragmentViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setExplanation(@Nullable PermissionExplanationViewModel explanation);

  @Nullable
  public PermissionExplanationViewModel getExplanation() {
    return mExplanation;
  }

  @NonNull
  public static BaseMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates base_map_fragment with the default component, attaching only when attachToRoot is
    // true.
    return ViewDataBinding.<BaseMapBinding>inflateInternal(inflater, R.layout.base_map_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

/*
 * Holds the loading image of the map panel and the fragment that drives it, and offers typed
 * inflate helpers. The image view is handed in already found. Setting the fragment is left to the
 * implementing subclass, while getFragment reads the stored value.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.LoadingAnimationFragment;

/**
 * Binding of the map_panel_donut layout: the map panel that shows the loading image while a
 * route is calculated.
 */
public abstract class LoadingAnimationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView loadingImage;

  /**
   * Null until setFragment is called.
   */
  @Nullable
  protected LoadingAnimationFragment mFragment;

  /**
   * The image view arrives already looked up, so this class does no view lookup of its own.
   */
  protected LoadingAnimationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView loadingImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingImage = loadingImage;
  }

  /**
   * Abstract; the implementing subclass stores the fragment in mFragment and decides when to
   * rebind.
   */
  public abstract void setFragment(@Nullable LoadingAnimationFragment fragment);

  @Nullable
  public LoadingAnimationFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static LoadingAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The caller adds the root to its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingAnimationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component with the map_panel_donut layout. The result is cast to this
    // abstract type.
    return ViewDataBinding.<LoadingAnimationBinding>inflateInternal(inflater, R.layout.map_panel_donut, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

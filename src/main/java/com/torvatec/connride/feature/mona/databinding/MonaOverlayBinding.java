package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.mona.R;

/**
 * The abstract data-binding class for the mona_overlay layout: the overlay that the mySPIN
 * activities show over their screen in offline mode.
 */
public abstract class MonaOverlayBinding extends ViewDataBinding {
  @NonNull
  public final View overlayBackground;

  protected MonaOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View overlayBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayBackground = overlayBackground;
  }

  @NonNull
  public static MonaOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mona_overlay, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

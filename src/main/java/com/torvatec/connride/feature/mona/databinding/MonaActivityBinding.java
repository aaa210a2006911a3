/*
 * Declares the typed handles for mona_activity (the fragment container, the hidden container and
 * the bound overlay) plus a bridge slot that subclasses fill through setBridge. Both inflate
 * factories go through the data-binding runtime, which builds the concrete binding registered for
 * the layout id and returns it cast to this type.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.mona.R;
import com.torvatec.connride.mona.ui.base.MySpinActivityBridge;

/**
 * The abstract data-binding class for the mona_activity layout: the mySPIN activities' fragment
 * container (kept in the hidden container while no presentation shows it) and the offline overlay.
 */
public abstract class MonaActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout hiddenContainer;

  @NonNull
  public final MonaOverlayBinding overlay;

  /**
   * Written by the subclass's setBridge and read back by getBridge; it stays null until set.
   */
  @Nullable
  protected MySpinActivityBridge mBridge;

  protected MonaActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer, FrameLayout hiddenContainer, MonaOverlayBinding overlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.hiddenContainer = hiddenContainer;
    this.overlay = overlay;
  }

  public abstract void setBridge(@Nullable MySpinActivityBridge bridge);

  @Nullable
  public MySpinActivityBridge getBridge() {
    return mBridge;
  }

  @NonNull
  public static MonaActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonaActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mona_activity, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

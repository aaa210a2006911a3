/*
 * Declares the presentation layout's binding with one field, container, a FrameLayout supplied by
 * the subclass. inflate returns whichever concrete binding the data-binding mapper registers for
 * mona_presentation.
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

/**
 * The abstract data-binding class for the mona_presentation layout: the mySPIN presentation on the bike display, which takes the fragment container.
 */
public abstract class PresentationBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never replaced. The subclass passes the root view here.
   */
  @NonNull
  public final FrameLayout container;

  protected PresentationBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static PresentationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.mona_presentation, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

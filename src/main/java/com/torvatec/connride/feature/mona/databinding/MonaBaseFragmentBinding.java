/*
 * Declares the typed handle to the content frame of mona_base and a factory that inflates the
 * layout through the data-binding runtime, which builds the concrete binding registered for that
 * layout id.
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
 * The abstract data-binding class for the mona_base layout: the frame that the mona fragments put their content in.
 */
public abstract class MonaBaseFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentContainer;

  protected MonaBaseFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout contentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
  }

  @NonNull
  public static MonaBaseFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The runtime returns the concrete binding it registered for mona_base, typed as this abstract
    // class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.mona_base, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

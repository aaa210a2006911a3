/*
 * Declares the typed handle to the core_fragment layout's text view and a factory that inflates
 * the layout through the data-binding runtime, which picks the concrete subclass registered for
 * the layout id.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.mona.R;

/**
 * The abstract data-binding class for the core_fragment layout: the mySPIN core screen's text.
 */
public abstract class CoreFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  protected CoreFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static CoreFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The runtime looks up the binding class registered for core_fragment and returns it cast to
    // this type; root may be null when attachToRoot is false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.core_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

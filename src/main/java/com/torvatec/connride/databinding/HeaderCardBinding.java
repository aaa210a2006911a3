/*
 * Declares the binding for the status tab's header card. It holds the HeaderCardViewModel that a
 * concrete subclass binds to the view. inflate builds that subclass from header_status_card using
 * the default binding component.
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
import com.torvatec.connride.ui.status.cards.k.HeaderCardViewModel;

/**
 * The abstract data-binding class for the header_status_card layout: the status tab's header with
 * its title and counter.
 */
public abstract class HeaderCardBinding extends ViewDataBinding {
  /**
   * Set by the subclass's setViewModel; getViewModel returns the last value set, or null before
   * any set.
   */
  protected HeaderCardViewModel mViewModel;

  protected HeaderCardBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable HeaderCardViewModel viewModel);

  public HeaderCardViewModel getViewModel() {
    return mViewModel;
  }

  public static HeaderCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // inflateInternal asks the app's binder mapper for the concrete class for this layout id; with
    // attachToRoot true and a non-null root, the inflated view is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.header_status_card, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

/*
 * Abstract binding for the connection debug fragment layout, keeping only its title view as a
 * field. The single-argument inflate supplies the library's default component. Both forms inflate
 * fragment_cradle_connection_debug with no parent and without attaching, so the caller places the
 * root itself.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleFragmentBinding2 extends ViewDataBinding {

  public final TextView titleView;

  protected CradleFragmentBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView cradleCabinContainer, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

  public static CradleFragmentBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CradleFragmentBinding2 inflate(LayoutInflater inflater, Object component) {
    return (CradleFragmentBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_cradle_connection_debug, null, false, component);
  }
}

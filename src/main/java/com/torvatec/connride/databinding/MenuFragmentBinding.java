/*
 * Declares the menu_fragment binding: the list view as a field, the title and loading values its
 * subclass shows, and the inflate and bind entry points that return a binding of this type for the
 * layout.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.R;

/**
 * The abstract data-binding class for the menu_fragment layout: the bottom-sheet menu with its
 * title, a loading indicator and the list of items.
 */
public abstract class MenuFragmentBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  /**
   * Stored by the subclass's setTitle; getTitle returns it as last set, null before.
   */
  protected String mTitle;

  protected Boolean mLoading;

  protected MenuFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Implementations store the value and ask for a rebind; the view changes on the next binding
   * pass, not during this call.
   */
  public abstract void setTitle(@Nullable String title);

  public abstract void setLoading(@Nullable Boolean loading);

  public String getTitle() {
    return mTitle;
  }

  public Boolean getLoading() {
    return mLoading;
  }

  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.menu_fragment, root, attachToRoot, component);
  }

  public static MenuFragmentBinding bind(@NonNull View view) {
    // The view must have been inflated from menu_fragment; the cast assumes the binding found is
    // of this type.
    return (MenuFragmentBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.menu_fragment);
  }
}

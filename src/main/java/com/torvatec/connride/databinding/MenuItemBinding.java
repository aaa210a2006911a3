/*
 * Declares the menu_item binding: the icon view, the MenuItem a row shows, and the inflate and
 * bind entry points for rows of this layout.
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
import com.torvatec.connride.ui.menu.MenuItem;

/**
 * The abstract data-binding class for the menu_item layout: one row of a bottom-sheet menu, with
 * its icon, name, subtitle and the cancel and confirm buttons of an item that asks first.
 */
public abstract class MenuItemBinding extends ViewDataBinding {
  public final ImageView icon;

  /**
   * Read by the row's click handlers and on each rebind; null until setItem.
   */
  protected MenuItem mItem;

  protected MenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }

  /**
   * Implementations store the item and ask for a rebind; the row shows it on the next pass.
   */
  public abstract void setItem(@Nullable MenuItem item);

  public MenuItem getItem() {
    return mItem;
  }

  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The three-argument overload passes the default component here.
    return ViewDataBinding.inflateInternal(inflater, R.layout.menu_item, root, attachToRoot, component);
  }

  public static MenuItemBinding bind(@NonNull View view) {
    // The view must come from menu_item, or the cast fails.
    return (MenuItemBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.menu_item);
  }
}

/*
 * Declares the binding for a category group subheader. It stores a title and a selected flag for a
 * concrete subclass to apply to the view. inflate builds that subclass from
 * map_search_result_subheader.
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

/**
 * Binding of the map_search_result_subheader layout: the title of a POI category group in the category search.
 */
public abstract class HeaderItemBinding extends ViewDataBinding {
  /**
   * Last title passed to setTitle; null until one is set.
   */
  @Nullable
  protected String mTitle;

  /**
   * Last value passed to setSelected; false until one is set, by Java's default for a boolean
   * field.
   */
  protected boolean mSelected;

  protected HeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The explicit type argument makes inflateInternal return this abstract type, whatever
    // concrete class the mapper picks.
    return ViewDataBinding.<HeaderItemBinding>inflateInternal(inflater, R.layout.map_search_result_subheader, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

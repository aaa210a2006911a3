/*
 * Gives the search-progress row a typed inflate entry point. The class declares no views or
 * variables, so it adds only a pass-through constructor for a subclass and one inflate helper.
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
 * Binding of the map_search_result_empty layout: the row shown while a search runs.
 */
public abstract class ItemSearchProgressBinding extends ViewDataBinding {
  protected ItemSearchProgressBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemSearchProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates with the default DataBindingComponent. The object returned is whatever binding the
    // library's mapper builds for this layout id, cast to this type.
    return ViewDataBinding.<ItemSearchProgressBinding>inflateInternal(inflater, R.layout.map_search_result_empty, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

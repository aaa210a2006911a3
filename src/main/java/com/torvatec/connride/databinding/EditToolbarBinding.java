/*
 * Base binding for the edit_toolbar_overlay layout that exposes its EditToolbar; inflate hands the
 * layout to data binding, which returns the layout's concrete binding.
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
import com.torvatec.connride.ui.widget.toolbar.EditToolbar;

/**
 * Binding of the edit_toolbar_overlay layout: the overlay's toolbar with its text field.
 */
public abstract class EditToolbarBinding extends ViewDataBinding {
  @NonNull
  public final EditToolbar editToolbar;

  protected EditToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, EditToolbar editToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editToolbar = editToolbar;
  }

  @NonNull
  public static EditToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The cast to EditToolbarBinding holds only while edit_toolbar_overlay maps to a subclass of
    // this type.
    return ViewDataBinding.<EditToolbarBinding>inflateInternal(inflater, R.layout.edit_toolbar_overlay, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

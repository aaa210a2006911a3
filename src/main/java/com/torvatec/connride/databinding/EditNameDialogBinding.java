/*
 * Base binding for the name-editing dialog: it holds the EditToolbarOverlay found in the layout,
 * and inflate builds the layout's concrete binding through the default component.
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
import com.torvatec.connride.ui.widget.EditToolbarOverlay;

/**
 * Binding of the edit_name_dialog_fragment layout: the full-screen dialog with the toolbar in which a name is edited.
 */
public abstract class EditNameDialogBinding extends ViewDataBinding {
  @NonNull
  public final EditToolbarOverlay toolbar;

  protected EditNameDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, EditToolbarOverlay toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static EditNameDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the inflated view is not added to root, which then only supplies
    // layout parameters.
    return ViewDataBinding.<EditNameDialogBinding>inflateInternal(inflater, R.layout.edit_name_dialog_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

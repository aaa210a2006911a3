/*
 * Holds the views of a centered toolbar: its container, the default title text, a left container
 * with an included button binding, and the CenteredToolbar itself. It declares no variables and no
 * setters.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {
  public final RelativeLayout centeredToolbarContainer;

  public final TextView centeredToolbarDefault;

  public final LinearLayout centeredToolbarDefaultLeftContainer;

  /**
   * An included layout's binding rather than a view, so the left icon's own views are reached
   * through this object.
   */
  public final ButtonBinding centeredToolbarDefaultLeftIcon;

  public final CenteredToolbar toolbarInclude;

  /**
   * All five arguments are kept. The button binding arrives as centeredToolbarDefaultLeftIcon11
   * and the toolbar as toolbarInclude1, and both are stored without those suffixes.
   */
  protected ToolbarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout centeredToolbarContainer, TextView centeredToolbarDefault,
      LinearLayout centeredToolbarDefaultLeftContainer, ButtonBinding centeredToolbarDefaultLeftIcon11,
      CenteredToolbar toolbarInclude1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centeredToolbarContainer = centeredToolbarContainer;
    this.centeredToolbarDefault = centeredToolbarDefault;
    this.centeredToolbarDefaultLeftContainer = centeredToolbarDefaultLeftContainer;
    this.centeredToolbarDefaultLeftIcon = centeredToolbarDefaultLeftIcon11;
    this.toolbarInclude = toolbarInclude1;
  }
}

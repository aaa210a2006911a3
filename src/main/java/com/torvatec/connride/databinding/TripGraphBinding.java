/*
 * Holds a single check box for a graph selector row. A subclass binds the GraphSelectorItem to it
 * through setGraphItem.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.ui.trip.details.graph.GraphSelectorItem;

public abstract class TripGraphBinding extends ViewDataBinding {
  public final CheckBox ecoProRecyclerCheckboxEnabled;

  /**
   * Starts null, and only the abstract setter path supplies it.
   */
  protected GraphSelectorItem mGraphItem;

  protected TripGraphBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox ecoProRecyclerCheckboxEnabled1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ecoProRecyclerCheckboxEnabled = ecoProRecyclerCheckboxEnabled1;
  }

  public abstract void setGraphItem(GraphSelectorItem graphItem);
}

/*
 * Adapts the category picker's selection callback into a handler call that puts the int bound at
 * construction first, so one handler can tell several pickers apart.
 */
package com.torvatec.connride.generated.listener;

import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup;
import com.torvatec.connride.ui.map.search.categorysearch.SelectPoiCategoryView;

/**
 * Forwards POI category selections to the listener together with this callback's id.
 */
public final class PoiCategoryListener implements SelectPoiCategoryView.OnCategorySelectedListener {
  final Listener handler;

  final int position;

  public PoiCategoryListener(Listener handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public void onCategorySelected(PoiCategoryGroup view) {
    // The chosen PoiCategoryGroup is passed through as received.
    handler.onCategorySelected(position, view);
  }

  public interface Listener {
    void onCategorySelected(int position, PoiCategoryGroup view);
  }
}

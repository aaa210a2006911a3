/*
 * Adapts View clicks into handler calls that carry the int bound at construction, letting one
 * handler distinguish several views.
 */
package com.torvatec.connride.generated.listener;

import android.view.View;

/**
 * Forwards clicks to the listener together with this callback's id.
 */
public final class ClickListener implements View.OnClickListener {
  final Listener handler;

  /**
   * Bound once; never changes after construction.
   */
  final int position;

  public ClickListener(Listener handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    handler.onViewClick(position, view);
  }

  public interface Listener {
    void onViewClick(int position, View view);
  }
}

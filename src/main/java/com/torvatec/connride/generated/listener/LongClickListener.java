/*
 * Adapts View long clicks into handler calls carrying the int bound at construction.
 */
package com.torvatec.connride.generated.listener;

import android.view.View;

/**
 * Forwards long clicks to the listener together with this callback's id.
 */
public  final  class LongClickListener implements View.OnLongClickListener {
  final Listener handler;

  final int position;

  public LongClickListener(Listener handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public boolean onLongClick(View view) {
    // Returns the handler's answer, which tells Android whether the long click was consumed.
    return handler.onViewLongClick(position, view);
  }

  public interface Listener {
    boolean onViewLongClick(int position, View view);
  }
}

/*
 * Forwards each touch to ActivityAlbumBar.consumeTouch with the flag given at construction, then
 * returns that flag, so the flag decides consumption.
 */
package com.torvatec.connride.ui.trip.details.album;

import android.view.MotionEvent;
import android.view.View;

public final class AlbumBarTouchListener implements View.OnTouchListener {

  public final boolean consumeTouch;

  public AlbumBarTouchListener(final boolean consumeTouch) {
    this.consumeTouch = consumeTouch;
  }

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    ActivityAlbumBar.consumeTouch(consumeTouch, v, event);
    return consumeTouch;
  }

}

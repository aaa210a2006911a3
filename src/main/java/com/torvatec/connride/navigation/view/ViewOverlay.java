package com.torvatec.connride.navigation.view;

import android.graphics.Point;
import android.view.View;

import com.torvatec.connride.navigation.model.GeoPosition;

/**
 * A view that is placed on top of the map.
 */
public class ViewOverlay<T extends View> extends MapObject {
  /**
   * Null until setPosition is called.
   */
  private GeoPosition position;
  /**
   * Starts at zero offset. The setter keeps the given Point object itself, so later changes to
   * that object show through.
   */
  private Point screenOffset = new Point(0, 0);

  private final T view;

  public ViewOverlay(final T child) {
    this.view = child;
  }

  /**
   * Returns the screen offset of the view.
   *
   * @return the offset
   */
  public Point getScreenOffset() {
    return screenOffset;
  }

  public GeoPosition getPosition() {
    return position;
  }

  public T getView() {
    return view;
  }

  /**
   * Set the screen offset of the view.
   *
   * @param offset the offset
   */
  public void setScreenOffset(final Point offset) {
    this.screenOffset = offset;
  }

  /**
   * Set the position that this overlay is bound to.
   *
   * @param position for the overlay
   */
  public void setPosition(final GeoPosition position) {
    this.position = position;
  }
}

package com.torvatec.connride.navigation.view;

import com.torvatec.connride.navigation.model.Route;

public abstract class RouteView extends MapObject {
  private final Route route;

  private boolean selected;

  public RouteView(final Route route) {
    this.route = route;
  }

  @Override
  public boolean equals(final Object otherRoute) {
    if (!(otherRoute instanceof RouteView)) {
      return false;
    }

    // Equality and hash depend only on the route, so two views of the same route are equal
    // whatever their selection or visibility. The route must be non-null, or equals and hashCode
    // throw.
    return ((RouteView) otherRoute).route.equals(route);
  }

  public Route getRoute() {
    return route;
  }

  @Override
  public int hashCode() {
    return route.hashCode();
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(final boolean selected) {
    // Any selection change also clears the highlight flag.
    super.setHighlighted(false);
    this.selected = selected;
  }

  /**
   * Defines the color of the route to display.
   *
   * @param strongColor The color of this route
   */
  public abstract void setColor(final int strongColor);

  /**
   * Changes the line width.
   *
   * @param index The line width
   */
  public abstract void setWidth(final int index);

  @Override
  public String toString() {
    return "[route=" + getRoute() + ", visible=" + isVisible() + ", highlighted=" + isHighlighted() + "]";
  }
}

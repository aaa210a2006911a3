/*
 * Describes a map line as an ordered list of positions plus stroke and outline styling for a
 * renderer to draw. A bounding box grows alongside the list, so after setPoints or addPoint it
 * covers every point added that way, and it stays null while the list is empty. Equality compares
 * the points, stroke and outline fields but not the line style.
 */
package com.torvatec.connride.navigation.view;

import com.torvatec.connride.navigation.model.GeoBounds;
import com.torvatec.connride.navigation.model.GeoPosition;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends MapObject {
  private GeoBounds bounds = null;
  private List<GeoPosition> points = new ArrayList<>();

  public enum Style {
    SOLID,
    DASHED,
    DOTTED,
    ARROWS,
    DIAGONALS,
    CHEVRONS,
  }

  public enum OutlineStyle {
    /**
     * No outline.
     */
    NONE,

    /**
     * A solid outline.
     */
    SOLID,

    /**
     * An outline around the segment.
     */
    AROUND,
  }

  private OutlineStyle outlineStyle;
  private float outlineWidth;
  private float strokeWidth;
  private int outlineColor;
  private int strokeColor;
  private Style style;

  public Polyline() {
    style = Style.SOLID;
    outlineStyle = OutlineStyle.NONE;
  }

  public int getOutlineColor() {
    return outlineColor;
  }

  public OutlineStyle getOutlineStyle() {
    return outlineStyle;
  }

  /**
   * Returns the live list, not a copy; points added directly to it skip addPoint and are not
   * reflected in getBounds.
   */
  public List<GeoPosition> getPoints() {
    return points;
  }

  public int getStrokeColor() {
    return strokeColor;
  }

  public Style getStyle() {
    return style;
  }

  public float getOutlineWidth() {
    return outlineWidth;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeColor(final int color) {
    this.strokeColor = color;
  }

  public void setOutlineColor(final int color) {
    this.outlineColor = color;
  }

  public void setOutlineStyle(final OutlineStyle desiredOutlineStyle) {
    outlineStyle = desiredOutlineStyle;
  }

  public void setOutlineWidth(final float width) {
    this.outlineWidth = width;
  }

  public void setPoints(final List<GeoPosition> locations) {
    points.clear();
    // Clearing bounds lets the first addPoint below start a fresh box instead of extending the old
    // one; an empty input leaves bounds null.
    bounds = null;
    for (final GeoPosition location : locations) {
      addPoint(location);
    }
  }

  /**
   * Adds a point to the internal list of all points for this polyline.
   *
   * @param point to be added
   */
  public void addPoint(final GeoPosition point) {
    points.add(point);
    // The first point yields a zero-size box at that point; each later point extends the existing
    // box in place.
    if (bounds == null) {
      bounds = new GeoBounds(point, point);
    } else {
      bounds.extend(point);
    }
  }

  public void setStyle(final Style desiredStyle) {
    style = desiredStyle;
  }

  public void setStrokeWidth(final float width) {
    this.strokeWidth = width;
  }

  @Override
  public int hashCode() {
    // Stroke width is truncated before mixing, e.g. color 2 and width 3.7 give points.hashCode() +
    // 34 + 93; every field used here is also checked by equals, so equal polylines hash alike.
    return points.hashCode() + 17 * strokeColor + 31 * (int) strokeWidth;
  }

  @Override
  public boolean equals(final Object anotherObject) {
    if (!(anotherObject instanceof Polyline)) {
      return false;
    }
    final Polyline anotherPolyline = (Polyline) anotherObject;
    return anotherPolyline.points.equals(points)
      && anotherPolyline.strokeColor == strokeColor
      && anotherPolyline.strokeWidth == strokeWidth
      && anotherPolyline.outlineColor == outlineColor
      && anotherPolyline.outlineWidth == outlineWidth
      && anotherPolyline.outlineStyle == outlineStyle;
  }

  /**
   * Retrieves the current bounds, including all points.
   *
   * @return null in case the polyline is empty
   */
  public GeoBounds getBounds() {
    return bounds;
  }
}

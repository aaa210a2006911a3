/*
 * Shared state for objects drawn on the map: a highlight flag, a visibility flag that starts true,
 * and values stored under int keys in a SparseArray.
 */
package com.torvatec.connride.navigation.view;

import android.util.SparseArray;

public abstract class MapObject {
  private final SparseArray<Object> tags = new SparseArray<>();
  private boolean highlighted = false;
  private boolean visible = true;

  public Object getTag(final int key) {
    return getTagOrDefault(key, null);
  }

  public Object getTagOrDefault(final int key, final Object defaultValue) {
    return tags.get(key, defaultValue);
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setHighlighted(final boolean highlighted) {
    this.highlighted = highlighted;
  }

  /**
   * A null value deletes the key instead of storing null, so later lookups fall back to the
   * caller's default.
   */
  public void setTag(final int key, final Object value) {
    if (value == null) {
      tags.remove(key);
    } else {
      tags.put(key, value);
    }
  }

  public void setVisible(final boolean visible) {
    this.visible = visible;
  }
}

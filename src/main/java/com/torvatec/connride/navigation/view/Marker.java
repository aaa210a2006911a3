package com.torvatec.connride.navigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.torvatec.connride.navigation.model.GeoPosition;

/**
 * This view represents an object on the map.
 */
public class Marker extends MapObject {
  /**
   * Defines the anchor point.
   */
  public enum Anchor {
    /** Left of the top edge. */
    TOP_LEFT,

    /** In the middle of the top edge. */
    TOP_CENTER,

    /** Right of the top edge. */
    TOP_RIGHT,

    /** Middle of the left edge. */
    CENTER_LEFT,

    /** Center of the drawable. */
    CENTER,

    /** Middle of the right edge. */
    CENTER_RIGHT,

    /** Bottom, left corner. */
    BOTTOM_LEFT,

    /** In the center of the bottom edge. */
    BOTTOM_CENTER,

    /** Bottom, right corner. */
    BOTTOM_RIGHT,
  }

  /**
   * Defines categories of markers.
   */
  public enum MarkerCategory {
    /**
     * The marker classifies a start or stop of the route.
     */
    START_STOP,

    /**
     * The marker represents a favorite.
     */
    FAVORITE,

    /**
     * The marker is neither a favorite nor a start or stop marker.
     */
    OTHER,
  }

  private Uri iconUri;
  private Uri imageUri;
  /**
   * Both anchors start as CENTER.
   */
  private Anchor labelAnchor = Anchor.CENTER;
  private Anchor iconAnchor = Anchor.CENTER;
  /**
   * Starts as GeoPosition.INVALID, not null.
   */
  private GeoPosition position = GeoPosition.INVALID;
  private String label;
  /**
   * Category and priority stay null until set; this class has no priority setter.
   */
  private MarkerCategory category;
  private Long priority;

  /**
   * @return the position of the marker.
   */
  public GeoPosition getPosition() {
    return position;
  }

  /**
   * Defines the location of the marker.
   *
   * @param position of the marker
   */
  public void setPosition(final GeoPosition position) {
    this.position = position;
  }

  /**
   * Retrieves the category of this marker.
   *
   * @return markerCategory
   */
  public MarkerCategory getCategory() {
    return category;
  }

  /**
   * Assigns the given marker category to the marker.
   *
   * @param markerCategory of the marker.
   */
  public void setCategory(final MarkerCategory markerCategory) {
    this.category = markerCategory;
  }

  /**
   * Sets a label for the given marker.
   *
   * @param labelText the label text of the marker
   */
  public void setLabel(final Context context, final String labelText) {
    // The context is not used here; only the text is stored.
    label = labelText;
  }

  /**
   * @return the marker label
   */
  public String getLabel() {
    return label;
  }

  /**
   * Defines an icon as resource Id for this marker.
   * @param context
   * @param resourceId of the icon to be displayed.
   * @param anchorPoint The anchor point on the drawable
   */
  public void setIconResource(final Context context, final int resourceId, final Anchor anchorPoint) {
    setIconResourceWithPadding(context, resourceId, anchorPoint, 0);
  }

  public void setIconResourceWithPadding(final Context context, final int resourceId, final Anchor anchorPoint, final int logicalPaddingDp) {
    // The anchor is updated before the drawable is loaded, so it is kept even if loading throws.
    iconAnchor = anchorPoint;
    // resourceId must resolve to a BitmapDrawable; any other drawable type fails this cast with
    // ClassCastException.
    final BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, resourceId);
    drawable.getBitmap();
  }

  public void setStyledIconResource(final Context context, final int resourceId,
                                    final Anchor anchorPoint,
                                    final int fixedLogicalPadding,
                                    final String displayedText,
                                    final float textSize,
                                    final int color,
                                    final int outlineColor) {
    iconAnchor = anchorPoint;
    final BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, resourceId);
    drawable.getBitmap();
  }

  protected Long getPriority() {
    return priority;
  }

  /**
   * Sets an image uri for the marker.
   *
   * @param imageUri to the stored resource.
   */
  public void setImageUri(final Context context, final Uri imageUri, final Anchor desiredAnchor) {
    // setImageUri changes iconAnchor, while setIconUri changes labelAnchor.
    this.imageUri = imageUri;
    this.iconAnchor = desiredAnchor;
  }

  public Uri getImageUri() {
    return imageUri;
  }

  /**
   * Defines an icon as resource Id for this marker.
   * @param context for the names
   * @param iconAnchor The anchor point on the drawable
   */
  public void setIconResourceWithOffset(final Context context, final int key, final Anchor iconAnchor) {
    setIconResourceWithOffsetAndPadding(context, key, iconAnchor,  0);
  }

  public Anchor getIconAnchor() {
    return iconAnchor;
  }

  public Anchor getLabelAnchor() {
    return labelAnchor;
  }

  @Override
  public String toString() {
    // Lists position, visibility and highlight only; label, anchors and URIs are left out.
    return "[location=" + position + ", visible=" + isVisible() + ", highlighted=" + isHighlighted() + "]";
  }

  public void setIconResourceWithOffsetAndPadding(final Context context, final int resourceId, final Anchor anchorPoint, final int logicalPaddingDp) {
    iconAnchor = anchorPoint;
    // Defaults: no label text, relative label height 0.5, black text on a transparent background.
    setLabelIconResource(context, resourceId, anchorPoint, logicalPaddingDp, null, 0.5f, Color.BLACK, Color.TRANSPARENT);
  }

  /**
   * Defines an icon with a label for this marker.
   * @param context for the names
   * @param resourceId of the icon to be displayed.
   * @param labelAnchor The anchor point on the drawable
   * @param logicalPaddingDp
   * @param labelText The label of the marker.
   * @param labelHeightRel
   * @param labelColor
   * @param labelBackgroundColor
   */
  public void setLabelIconResource(final Context context, final int resourceId, final Anchor labelAnchor,
                                   final int logicalPaddingDp, final String labelText, final float labelHeightRel,
                                   final int labelColor, final int labelBackgroundColor) {
    // This method sets labelAnchor, not iconAnchor, and loads the drawable in the same way as
    // setIconResourceWithPadding.
    this.labelAnchor = labelAnchor;
    final BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, resourceId);
    drawable.getBitmap();
  }

  /**
   * Sets an icon uri for the marker.
   * @param context for the names
   * @param imageUri of the icon to be displayed.
   * @param labelAnchor The anchor point on the drawable
   */
  public void setIconUri(final Context context, final Uri imageUri, final Anchor labelAnchor) {
    this.iconUri = imageUri;
    this.labelAnchor = labelAnchor;
  }

  public Uri getIconUri() {
    return iconUri;
  }


}

/*
 * Builds map overlays for a MapFragment: one marker per position, and a two-or-more-point polyline
 * in one of two styles. Markers get a start icon first, an end icon last, and a numbered label in
 * between. Colours, sizes and fonts come from resources read through the fragment's context. Both
 * methods return nothing (an empty list or null) when the fragment has no context.
 */
package com.torvatec.connride.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DimenIds
import com.torvatec.connride.FractionIds
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.FontRes
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.Polyline

object MapContentUtils {

  fun createMarkers(
      mapFragment: MapFragment,
      markerPositions: List<GeoPosition>
  ): List<Marker> {
    // Without an attached context no resources can be resolved, so an empty list is returned
    // instead of partially built markers.
    val context = mapFragment.context ?: return listOf()
    val markerColor: Int = ContextCompat.getColor(context, ColorRes.markerLabel)
    val labeltextSize = context.resources.getDimensionPixelSize(DimenIds.markerLabelTextSize)
    // With base and pbase of 1 the fraction resource is returned unscaled; it is passed on to
    // every marker's label.
    val boldTypeFace = context.resources.getFraction(FractionIds.markerLabelBold, 1, 1)

    return markerPositions
        .mapIndexed { index, geoPosition ->
          val (drawableRes, labelText) = when (index) {
            0 -> Pair(DrawableRes.markerStart, null)

            markerPositions.lastIndex -> Pair(DrawableRes.markerEnd, null)

            else -> {
              Pair(DrawableRes.markerIntermediate, "$index")
            }
          }

          // Each marker is created by the fragment first, then given its label icon, then placed
          // at its position.
          mapFragment.createMarker(context).apply {
            setLabelIconResource(
                context,
                drawableRes,
                Marker.Anchor.BOTTOM_CENTER,
                labeltextSize,
                labelText,
                boldTypeFace,
                markerColor,
                FontRes.markerLabel
            )
            setPosition(geoPosition)
          }
        }
  }

  fun createStyledPolyline(
      mapFragment: MapFragment,
      positions: List<GeoPosition>,
      polylineStyle: PolylineStyle = PolylineStyle.SOLID
  ): Polyline? {
    // A line needs at least two points, so fewer yields null, the same as a missing context.
    if (positions.size < 2) return null

    val context = mapFragment.context ?: return null
    // Dimension resources are read in pixels and divided by this density, e.g. 12 px at density
    // 3.0 gives a width of 4.0.
    val pixelDensity = context.resources.displayMetrics.density
    val color = when (polylineStyle) {
      PolylineStyle.SOLID -> ContextCompat.getColor(context, ColorRes.polylineSolid)
      PolylineStyle.DOTTED -> ContextCompat.getColor(context, ColorRes.polylineDotted)
    }

    return mapFragment.createPolyline(context, positions, color).apply {
      when (polylineStyle) {
        PolylineStyle.SOLID -> {
          strokeWidth =
              context.resources.getDimensionPixelSize(DimenIds.polylineSolidWidth).toFloat() / pixelDensity
          outlineColor = ContextCompat.getColor(context, ColorRes.polylineSolidOutline)
          outlineWidth =
              context.resources.getDimensionPixelSize(DimenIds.polylineSolidOutlineWidth).toFloat() / pixelDensity
          style = Polyline.Style.SOLID
          outlineStyle = Polyline.OutlineStyle.SOLID
        }

        PolylineStyle.DOTTED -> {
          strokeWidth =
              context.resources.getDimensionPixelSize(DimenIds.polylineDottedWidth).toFloat() / pixelDensity
          outlineColor = ContextCompat.getColor(context, ColorRes.polylineDottedOutline)
          outlineWidth =
              context.resources.getDimensionPixelSize(DimenIds.polylineDottedOutlineWidth).toFloat() / pixelDensity
          style = Polyline.Style.DOTTED
          // The dotted style draws its outline around the dots, where the solid style uses a solid
          // outline.
          outlineStyle = Polyline.OutlineStyle.AROUND
        }
      }
    }
  }

  /**
   * Selects the colour, stroke and outline widths, and line and outline styles in
   * createStyledPolyline.
   */
  enum class PolylineStyle {
    SOLID,
    DOTTED
  }
}

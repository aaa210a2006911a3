/*
 * Draws a map scale bar. It takes the view's content width, the map scale and the unit system,
 * finds the longest real distance that fits and rounds it down to a readable value. It then sizes
 * the line to that rounded distance and labels it. Setting scale or unitType redraws at once, and
 * onSizeChanged redraws once the width is known, so before layout the distance and line come out
 * as zero. A pxPerMm above zero replaces the display's own millimetre density in both pixel
 * conversions.
 */
package com.torvatec.connride.mona.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.utils.extensions.logFine
import kotlin.math.floor

/**
 * A view showing the map scale.
 */
class MapScaleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Scale denominator: one map millimetre covers this many real millimetres; while null, refresh
     * leaves the text and line as they are.
     */
    var scale: Long? = null
        set(value) {
            field = value
            refresh()
        }

    var unitType: UnitType = UnitType.METRIC
        set(value) {
            field = value
            refresh()
        }
    /**
     * Setting this does not redraw; a new value takes effect only at the next scale, unitType or
     * size change.
     */
    var pxPerMm: Double = 0.0

    private val formatter = DistanceFormatter(resources)
    private val scaleText: TextView
    private val scaleLine: View

    // pixels to distance transformation
    private val Long.asDistance: Double
        get() = distanceForScale(pixelsToMm(width.toDouble() - paddingStart - paddingEnd), this)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_map_scale, this, true)
        scaleText = findViewById(R.id.map_scale_text)!!
        scaleLine = findViewById(R.id.map_scale_line)!!
        if (isInEditMode) {
            previewInEditMode()
        } else {
            refresh()
        }
    }

    private fun roundDistance(distance: TripDistance, unitType: UnitType): TripDistance =
        when (unitType) {
            UnitType.METRIC -> roundForMetric(distance)
            UnitType.IMPERIAL -> roundForImperial(distance)
            UnitType.IMPERIAL_UK -> roundForImperialUk(distance)
        }

    @SuppressLint("SetTextI18n")
    private fun previewInEditMode() {
        val scale = 25000000L

        this.scale = scale
        // In the editor the line fills the whole width instead of the computed length.
        scaleLine.layoutParams = scaleLine.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun refresh() {
        val scale = scale ?: return

        // Real meters spanned by the full content width; e.g. 300 px at 10 px/mm is 30 mm, and at
        // scale 50000 that is 30 * 50000 / 1000 = 1500 m.
        val col = scale.asDistance
        val maxDistance = TripDistance.factory.fromMeters(col)
        val distance = roundDistance(maxDistance, unitType)
        // Turns the rounded distance back into a line length: 1000 m at scale 50000 is 1000 * 1000
        // / 50000 = 20 mm, or 200 px, so rounding down keeps the line within the content width.
        val lineWidth = (distance.kilometers * 1000).lengthForScale(scale).toPixels()

        log.logFine(null) { "maxDistance=$maxDistance, distance=$distance, lineWidth=$lineWidth" }

        scaleText.text = formatter.formatForUnitType(distance, unitType)
        scaleLine.layoutParams = scaleLine.layoutParams.apply {
            width = lineWidth.toInt()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
        // The layout params were changed inside a size change, so a fresh layout is posted to
        // apply the new line width in a later pass.
        post { requestLayout() }
    }

    private fun distanceForScale(mm: Double, scale: Long) = mm * scale / 1000

    private fun Double.lengthForScale(scale: Long) = this * 1000 / scale

    private fun Double.toPixels(): Float {
        return if (pxPerMm > 0) {
            (this * pxPerMm).toFloat()
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, this.toFloat(), resources.displayMetrics)
        }
    }

    private fun pixelsToMm(px: Double): Double {
        val pixelsPerMillimeter = if (pxPerMm > 0) {
            pxPerMm
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, resources.displayMetrics).toDouble()
        }
        return px / pixelsPerMillimeter
    }

    /**
     * Floors to 10 km steps from 10 km, whole km from 1 km, 50 m steps from 100 m and 10 m steps
     * below, so 437 m shows as 400 m.
     */
    private fun roundForMetric(distance: TripDistance): TripDistance {
        val meters = distance.roundedMeters().toDouble()
        return when {
            meters >= 10_000 -> TripDistance.factory.fromMeters(floor(meters / 10_000) * 10_000)
            meters >= 1_000 -> TripDistance.factory.fromMeters(floor(meters / 1_000) * 1_000)
            meters >= 100 -> TripDistance.factory.fromMeters(floor(meters / 50) * 50)
            else -> TripDistance.factory.fromMeters(floor(meters / 10) * 10)
        }
    }

    /**
     * Same floor-to-step scheme in miles, switching to feet under a mile: 0.5 mi is 2640 ft, which
     * floors to 2600 ft.
     */
    private fun roundForImperial(distance: TripDistance): TripDistance {
        val miles = distance.miles()
        val feet = distance.roundedFeet().toDouble()
        return when {
            miles >= 10 -> TripDistance.factory.fromMiles(floor(miles / 10) * 10)
            miles >= 1 -> TripDistance.factory.fromMiles(floor(miles))
            feet >= 200 -> TripDistance.factory.fromFeet(floor(feet / 200) * 200)
            feet >= 50 -> TripDistance.factory.fromFeet(floor(feet / 50) * 50)
            else -> TripDistance.factory.fromFeet(floor(feet / 10) * 10)
        }
    }

    /**
     * Like the imperial rounding but falls back to yards under a mile, stepping by 50 yd from 100
     * yd and by 10 yd below.
     */
    private fun roundForImperialUk(distance: TripDistance): TripDistance {
        val miles = distance.miles()
        val yards = distance.yards()
        return when {
            miles >= 10 -> TripDistance.factory.fromMiles(floor(miles / 10) * 10)
            miles >= 1 -> TripDistance.factory.fromMiles(floor(miles))
            yards >= 100 -> TripDistance.factory.fromYards(floor(yards / 50) * 50)
            else -> TripDistance.factory.fromYards(floor(yards / 10) * 10)
        }
    }
}

/*
 * Draws a map scale bar whose label and line length match a round ground distance for the current
 * map scale. Whenever scale, unitType or the view size changes, updateScale converts the view's
 * inner width to millimetres and multiplies it by the 1:scale ratio to get the ground distance
 * that width covers. It then rounds that distance down to a round value in the selected unit
 * system and sets both the text and the line width from the rounded value. Nothing changes while
 * scale is null, and in the layout editor a preview at 1:25,000,000 is shown instead.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.utils.extensions.logFine
import kotlin.math.floor

class CradleMapScaleView : LinearLayout {

    private val formatter = DistanceFormatter(resources!!)

    /**
     * Denominator of the map ratio, so 25_000_000 means 1 mm on screen covers 25 km on the ground;
     * setting it recomputes the bar at once.
     */
    var scale: Long? = null
        set(scale) {
            field = scale
            updateScale()
        }

    var unitType: UnitType = UnitType.METRIC
        set(unitType) {
            field = unitType
            updateScale()
        }

    private val scaleText: TextView
    private val scaleLine: View

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(CradleLayoutIds.mapScaleView, this, true)
        scaleText = requireViewById(R.id.map_scale_text)
        scaleLine = requireViewById(R.id.map_scale_line)
        // The child views are looked up first so updateScale can write to them; width is still
        // zero during construction, so onSizeChanged recomputes once the view has a size.
        if (!isInEditMode) {
            updateScale()
        } else {
            initPreviewState()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScale()
        // updateScale changes the line's layout params during layout, so another layout is
        // requested afterwards through the message queue.
        post { requestLayout() }
    }

    private fun computeScaleDistance(scale: Long): Double {
        // Uses the width inside the horizontal padding, which is the longest line the view can
        // show.
        val fullWidthMm = pixelsToMm((width - paddingStart - paddingEnd).toDouble())
        return scaledDistance(fullWidthMm, scale)
    }

    /**
     * Every branch rounds down, so the line never gets longer than the distance the full width
     * covers.
     */
    private fun roundDistance(distance: TripDistance, unitType: UnitType): TripDistance {
        return when (unitType) {
            UnitType.METRIC -> roundMetric(distance)
            UnitType.IMPERIAL -> roundImperial(distance)
            UnitType.IMPERIAL_UK -> roundImperialUk(distance)
        }
    }

    private fun roundImperial(distance: TripDistance): TripDistance {
        val miles = distance.miles()
        val feet = distance.roundedFeet().toDouble()
        // Examples: 13.4 mi becomes 10 mi, 1.7 mi becomes 1 mi, 730 ft becomes 600 ft, 120 ft
        // becomes 100 ft and 37 ft becomes 30 ft.
        return when {
            miles >= 10.0 -> TripDistance.factory.fromMiles(floor(miles / 10) * 10)
            miles >= 1.0 -> TripDistance.factory.fromMiles(floor(miles))
            feet >= 200.0 -> TripDistance.factory.fromFeet(floor(feet / 200) * 200)
            feet >= 50.0 -> TripDistance.factory.fromFeet(floor(feet / 50) * 50)
            else -> TripDistance.factory.fromFeet(floor(feet / 10) * 10)
        }
    }

    private fun roundImperialUk(distance: TripDistance): TripDistance {
        val miles = distance.miles()
        val yards = distance.yards()
        // Below one mile the steps are 50 yd from 100 yd upwards and 10 yd below that, so 0.4 mi
        // (704 yd) becomes 700 yd and 87 yd becomes 80 yd.
        return when {
            miles >= 10.0 -> TripDistance.factory.fromMiles(floor(miles / 10) * 10)
            miles >= 1.0 -> TripDistance.factory.fromMiles(floor(miles))
            yards >= 100.0 -> TripDistance.factory.fromYards(floor(yards / 50) * 50)
            else -> TripDistance.factory.fromYards(floor(yards / 10) * 10)
        }
    }

    private fun roundMetric(distance: TripDistance): TripDistance {
        val meters = distance.roundedMeters().toDouble()
        // For example 43,700 m becomes 40,000 m, 4,370 m becomes 4,000 m, 437 m becomes 400 m and
        // 43 m becomes 40 m; anything under 10 m becomes 0, which leaves a zero-width line.
        return when {
            meters >= 10_000 -> TripDistance.factory.fromMeters(floor(meters / 10_000) * 10_000)
            meters >= 1000 -> TripDistance.factory.fromMeters(floor(meters / 1000) * 1000)
            meters >= 100 -> TripDistance.factory.fromMeters(floor(meters / 50) * 50)
            else -> TripDistance.factory.fromMeters(floor(meters / 10) * 10)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initPreviewState() {
        // The scale setter draws the preview immediately.
        scale = 25_000_000L // 1:25mio
        // The line is then stretched to full width, replacing the width that updateScale just set.
        scaleLine.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the same params object back makes the view apply the changed width and request
        // a new layout.
        scaleLine.layoutParams = scaleLine.layoutParams
    }

    private fun mmToPixels(mms: Double): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mms.toFloat(), resources!!.displayMetrics)
    }

    private fun pixelsToMm(pixels: Double): Double {
        return pixels / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0f, resources!!.displayMetrics)
    }

    private fun scaledDistance(mm: Double, scale: Long): Double {
        // Screen millimetres times the ratio gives ground millimetres, and dividing by 1000 gives
        // metres: 43 mm at 1:10,000 is 430 m.
        return scale * mm / 1000
    }

    private fun metersToPixels(meters: Double, scale: Long): Double {
        // Inverse of scaledDistance; the result is on-screen millimetres, not pixels, which is why
        // updateScale passes it through mmToPixels. 400 m at 1:10,000 gives 40 mm.
        return meters * 1000 / scale
    }

    private fun updateScale() {
        scale?.let {
            val maxDistance = TripDistance.factory.fromMeters(computeScaleDistance(it))
            val distance = roundDistance(maxDistance, unitType)
            // The line is sized to the rounded distance rather than the full width, and the float
            // is truncated to whole pixels when it is applied below.
            val lineWidth = mmToPixels(metersToPixels(distance.kilometers() * 1000, it))
            logger.logFine(null) { "width=$width, maxDistance=$maxDistance, distance=$distance, lineWidth=$lineWidth" }

            scaleText.text = formatter.formatForUnitType(distance, unitType)
            scaleLine.layoutParams.width = lineWidth.toInt()
            scaleLine.layoutParams = scaleLine.layoutParams
        }
    }
}

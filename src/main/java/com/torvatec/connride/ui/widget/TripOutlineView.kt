/*
 * Draws a trip as a scaled line outline with bitmap pins for the start, the waypoints and the
 * destination. Each setTrip or setPlannedRoute call cancels the previous build and launches a
 * coroutine. That coroutine hashes the segment points, skips input that hasn't changed, and
 * converts the points into a Path and a marker list. Results reach the view only through runnables
 * posted to the main looper, and only while that build's Job is still the one held in job.
 * onMeasure derives the size from the path's aspect ratio, sizes the pins and sets the matrix that
 * onDraw applies to both the path and each marker.
 */
package com.torvatec.connride.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.Styleable
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.trip.details.Trip
import com.torvatec.connride.domain.trip.details.TripPoint
import com.torvatec.connride.domain.trip.details.TripSegment
import com.torvatec.connride.importer.datamodel.ImportableTrip
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.utils.extensions.android.dpToPx
import com.torvatec.connride.utils.extensions.toPointF
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import org.koin.java.standalone.KoinJavaComponent

class TripOutlineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes), CoroutineScope {
    /**
     * Builds launched from this scope run on CoroutineDispatchers.default, so the segment fetching
     * and path construction stay off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.default

    /**
     * Holds the latest build. Posted main-thread updates compare their own Job against it, so
     * results from a superseded build are dropped.
     */
    private var job: Job? = null

    enum class Type {
        START_PIN, WAY_POINT, DESTINATION_PIN
    }

    /**
     * Position is in unscaled path coordinates; onDraw maps it through matrix just like the
     * outline.
     */
    class OutlinePoint(val type: Type, val x: Float, val y: Float) {
        companion object Factory {
            fun createStartPin(point: PointF): OutlinePoint {
                return OutlinePoint(Type.START_PIN, point.x, point.y)
            }

            fun createWayPoint(point: PointF): OutlinePoint {
                return OutlinePoint(Type.WAY_POINT, point.x, point.y)
            }

            fun createDestinationPin(point: PointF): OutlinePoint {
                return OutlinePoint(Type.DESTINATION_PIN, point.x, point.y)
            }
        }
    }

    private val paint: Paint

    private var startPinBitmap: Bitmap? = null
    private var destinationPinBitmap: Bitmap? = null
    private var wayPointBitmap: Bitmap? = null

    /**
     * Hash of the segments whose outline is currently applied. It starts at -1 so the first build
     * is normally not skipped, and it is updated only when a build's result is applied.
     */
    private var segmentsHash = -1

    /**
     * Gravity used to place the scaled outline inside the content rect in onMeasure.
     */
    var gravity: Int = 0
    /**
     * A value of -1 means the stroke width is derived from the measured size in onMeasure.
     */
    private var strokeWidth: Float = 0F
    var drawWaypoints = true

    // === Pin rendering ===
    private var startPinResId: Int = com.torvatec.connride.DrawableRes.startPin
    /**
     * A width or height of -1 means the pin is sized from the view in createPinBitmap, and such
     * bitmaps are dropped whenever the view is measured.
     */
    private var startPinWidth: Int = -1
    private var startPinHeight: Int = -1
    /**
     * Gravity places the pin relative to its point in getPinBounds; TOP|CENTER_HORIZONTAL puts the
     * pin's bottom edge on the point.
     */
    private var startPinGravity: Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    private var destinationPinResId: Int = com.torvatec.connride.DrawableRes.destinationPin
    private var destinationPinWidth: Int = -1
    private var destinationPinHeight: Int = -1
    private var destinationPinGravity: Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    private var wayPointResId: Int = com.torvatec.connride.DrawableRes.wayPoint
    private var wayPointWidth: Int = -1
    private var wayPointHeight: Int = -1
    private var wayPointGravity: Int = Gravity.CENTER

    /**
     * Accumulates in applyOutline; only the posted clear in setOutlineAndMarkers resets it.
     */
    private val outlinePath = Path()
    /**
     * Copy-on-write so onDraw iterates a snapshot while the list is cleared or appended.
     */
    private val markers = CopyOnWriteArrayList<OutlinePoint>()

    private val dstRect = RectF()
    /**
     * Maps path coordinates to view pixels. It is set in onMeasure, and until then it is the
     * identity.
     */
    private val matrix = Matrix()

    /**
     * Scratch objects are reused by onMeasure and onDraw so drawing allocates nothing.
     * getPinBounds returns pinDrawRect itself, so its result must be used before the next call.
     */
    private val pinBounds = Rect()
    private val pinDrawRect = Rect()
    private val contentRect = Rect()
    private val placedRect = Rect()
    private val pathBounds = RectF()
    private val transformedPath = Path()
    private val pointBuffer = FloatArray(2)

    init {
        paint = Paint().apply { isAntiAlias = true; style = Paint.Style.STROKE; strokeJoin = Paint.Join.ROUND }

        context.obtainStyledAttributes(attrs, Styleable.TripOutlineView).apply {
            gravity = getInteger(Styleable.TripOutlineView_gravity, Gravity.CENTER)
            // The -1 default selects the derived stroke width.
            strokeWidth = getDimension(Styleable.TripOutlineView_strokeWidth, -1F)
            paint.color = getColor(Styleable.TripOutlineView_strokeColor, Color.WHITE)
            startPinResId = getResourceId(Styleable.TripOutlineView_startPin, startPinResId)
            startPinWidth = getDimensionPixelSize(Styleable.TripOutlineView_startPinWidth, startPinWidth)
            startPinHeight = getDimensionPixelSize(Styleable.TripOutlineView_startPinHeight, startPinHeight)
            startPinGravity = getInteger(Styleable.TripOutlineView_startPinGravity, startPinGravity)
            destinationPinResId = getResourceId(Styleable.TripOutlineView_destinationPin, destinationPinResId)
            destinationPinWidth = getDimensionPixelSize(Styleable.TripOutlineView_destinationPinWidth, destinationPinWidth)
            destinationPinHeight = getDimensionPixelSize(Styleable.TripOutlineView_destinationPinHeight, destinationPinHeight)
            destinationPinGravity = getInteger(Styleable.TripOutlineView_destinationPinGravity, destinationPinGravity)
            wayPointResId = getResourceId(Styleable.TripOutlineView_wayPoint, wayPointResId)
            wayPointWidth = getDimensionPixelSize(Styleable.TripOutlineView_wayPointWidth, wayPointWidth)
            wayPointHeight = getDimensionPixelSize(Styleable.TripOutlineView_wayPointHeight, wayPointHeight)
            wayPointGravity = getInteger(Styleable.TripOutlineView_wayPointGravity, wayPointGravity)
        }.recycle()

        // Gives the layout preview a shape to render, since no trip is ever set there.
        if (isInEditMode) {
            buildDemoOutline()
        }
    }

    /**
     * Builds a sample outline: a start pin at (0, -50), then a polar curve r = 2 + 3·sin t scaled
     * by 100 and sampled every 0.1 radians.
     */
    private fun buildDemoOutline() {
        val path = Path()
        val markers = mutableListOf<OutlinePoint>()
        PointF(0F, -50F).also {
            path.moveTo(it.x, it.y)
            markers += OutlinePoint.createStartPin(it)
        }
        var endPoint = PointF()
        var t = 0.0
        while (t <= 2 * Math.PI) {
            val k = 100.0
            val r = 2 + 3 * sin(t)
            PointF((k * r * cos(t)).toFloat(), (k * r * sin(t)).toFloat()).also {
                endPoint = it
                path.lineTo(it.x, it.y)
                // Marks a waypoint where the truncated 100·t is a multiple of 100, which happens
                // near whole values of t, including t = 0.
                if ((k * t).toInt() % 100 == 0) markers += OutlinePoint.createWayPoint(it)
            }
            t += 0.1
        }
        markers += OutlinePoint.createDestinationPin(endPoint)
        applyOutline(path, markers)
    }

    /**
     * AT_MOST and UNSPECIFIED both give 0, so only an exact parent size can raise the default size
     * in onMeasure.
     */
    private fun exactSizeOrZero(measureSpec: Int): Int =
        when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(measureSpec)
            else -> 0
        }

    /**
     * Centres a box twice the pin's size on the point, then lets Gravity.apply place a pin-sized
     * rect inside it. For example, a 20×30 pin at (100, 200) with TOP|CENTER_HORIZONTAL gives (90,
     * 170, 110, 200). Without a bitmap, the result is an empty rect at the point.
     */
    private fun getPinBounds(type: Type, pointX: Int, pointY: Int): Rect {
        val pinBitmap = getPinBitmap(type)

        if (pinBitmap != null) {
            val width = pinBitmap.width
            val height = pinBitmap.height
            pinBounds.set(pointX - width, pointY - height, pointX + width, pointY + height)
            val drawGravity = getPinGravity(type)
            Gravity.apply(drawGravity, width, height, pinBounds, pinDrawRect, layoutDirection)
        } else {
            pinDrawRect.set(pointX, pointY, pointX, pointY)
        }

        return pinDrawRect
    }

    private fun getPinGravity(type: Type): Int =
        when (type) {
            Type.START_PIN -> startPinGravity
            Type.DESTINATION_PIN -> destinationPinGravity
            Type.WAY_POINT -> wayPointGravity
        }

    /**
     * Each bitmap is created lazily and cached. A null result is not cached, so creation is
     * retried on the next call.
     */
    private fun getPinBitmap(type: Type): Bitmap? =
        when (type) {
            Type.START_PIN -> {
                if (startPinBitmap == null) {
                    startPinBitmap = createPinBitmap(context, startPinResId, startPinWidth, startPinHeight)
                }
                startPinBitmap
            }

            Type.DESTINATION_PIN -> {
                if (destinationPinBitmap == null) {
                    destinationPinBitmap = createPinBitmap(context, destinationPinResId, destinationPinWidth, destinationPinHeight)
                }
                destinationPinBitmap
            }

            Type.WAY_POINT -> {
                if (wayPointBitmap == null) {
                    wayPointBitmap = createPinBitmap(context, wayPointResId, wayPointWidth, wayPointHeight)
                }
                wayPointBitmap
            }
        }

    /**
     * Unless an explicit size is given, the pin is scaled to at most 15% of the view on the
     * tighter axis. For example, a 24×24 drawable in a 400×300 view gives a scale of min(60/24,
     * 45/24) = 1.875, so the bitmap is 45×45. Before the view is measured, the scale is 0 and no
     * bitmap is made.
     */
    private fun createPinBitmap(context: Context, drawableResId: Int, width: Int, height: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(context, drawableResId) ?: return null
        val maxPinScale = Math.min(
            measuredWidth * 0.15F / drawable.intrinsicWidth,
            measuredHeight * 0.15F / drawable.intrinsicHeight
        )
        val bitmapWidth = if (width > -1) width else (drawable.intrinsicWidth * maxPinScale).roundToInt()
        val bitmapHeight = if (height > -1) height else (maxPinScale * drawable.intrinsicHeight).roundToInt()
        // No bitmap can be created for an empty size.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) return null
        return Bitmap.createBitmap(
            bitmapWidth,
            bitmapHeight,
            Bitmap.Config.ARGB_8888
        ).also { bitmap ->
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
    }

    /**
     * Folds the raw bits of every latitude and longitude into one value, starting from 23 and
     * multiplying by 31. Order matters, so the same points in a different order normally produce a
     * different hash.
     */
    private fun computeSegmentsHash(segments: List<TripSegment>): Int {
        return segments.fold(23) { hashSoFar, segment ->
            segment.points.fold(hashSoFar) { hashSoFar, point ->
                (hashSoFar * 31 + point.latitude.toRawBits().hashCode()) * 31 + point.longitude.toRawBits().hashCode()
            }
        }
    }

    /**
     * Converts segments into a Path and a marker list. The start pin is placed at the first point
     * of the first segment, a waypoint at the start of each later segment, and the destination pin
     * at the last point of the last segment. Provided points become additional waypoints.
     */
    private suspend fun setOutlineAndMarkers(segments: List<TripSegment>, provided: List<TripPoint> = emptyList()) {
        // Avoid updating the path and waypoints if the trip hasn't changed.
        val hash = computeSegmentsHash(segments)
        // An identical hash returns early, which also leaves the current outline visible without
        // clearing it.
        if (hash == segmentsHash) return

        // Clear the current outline while the new one is built.
        val build = kotlin.coroutines.coroutineContext[Job]
        // The clear is posted to the main thread because outlinePath is read by onDraw there. A
        // build that has already been replaced clears nothing.
        Handler(Looper.getMainLooper()).post {
            if (job === build) {
                outlinePath.reset()
                markers.clear()
                invalidate()
            }
        }

        val path = Path()

        val markers = provided.mapTo(mutableListOf()) {
            OutlinePoint.createWayPoint(it.toPointF(10000.0))
        }

        // Each yield lets a cancelled build stop at that point instead of finishing its work.
        yield()

        for ((i, segment) in segments.withIndex()) {
            val segPoints = segment.points

            // Only the first segment starts with moveTo. That is why the inner loop does nothing
            // at k = 0 when i = 0.
            if (i == 0) {
                segPoints.firstOrNull()?.let {
                    val point = it.toPointF(10000.0)
                    markers += OutlinePoint.createStartPin(point)
                    path.moveTo(point.x, point.y)
                }
            }

            // Thins each segment to about 500 points. For example, 1,200 points give a step of 2,
            // so indices 0, 2, …, 1198 are used. Any segment with fewer than 1,000 points keeps
            // every point.
            val delta = Math.max(1, segPoints.size / 500)

            for (k in segPoints.indices step delta) {
                segPoints[k].toPointF(10000.0).run {
                    when {
                        k != 0 -> path.lineTo(x, y)
                        // A later segment starts with moveTo, so it is not joined to the previous
                        // one, and a waypoint marks the break.
                        i != 0 -> {
                            markers += OutlinePoint.createWayPoint(this)
                            path.moveTo(x, y)
                        }
                    }
                }
                yield()
            }

            // The last point is added explicitly because the step may skip it. This makes the
            // outline end exactly at the destination pin.
            if (i == segments.indices.last) {
                segPoints.lastOrNull()?.toPointF(10000.0)?.let {
                    path.lineTo(it.x, it.y)
                    markers += OutlinePoint.createDestinationPin(it)
                }
            }
        }

        yield()
        // The path and markers are handed over on the main thread, and segmentsHash is recorded
        // only if this build is still current.
        Handler(Looper.getMainLooper()).post {
            if (job === build) {
                applyOutline(path, markers)
                segmentsHash = hash
            }
        }
    }

    /**
     * Appends to the current outline instead of replacing it, so callers must clear it first. The
     * layout request is needed because the path bounds drive both the measured size and the
     * matrix.
     */
    private fun applyOutline(path: Path, list: List<OutlinePoint>) {
        outlinePath.addPath(path)
        markers.addAll(list)
        Handler(Looper.getMainLooper()).post {
            requestLayout()
            invalidate()
        }
    }

    /**
     * The source segment is created before the coroutine starts, so its hasTrackData LiveData can
     * be returned immediately.
     */
    fun setPlannedRoute(plannedRoute: PlannedTrack): MutableLiveData<Boolean> {
        val segment = PlannedRouteTrackSource(plannedRoute)
        job?.cancel()
        job = launch {
            // Waypoints come from the repository only for planned or waypoint-imported routes. The
            // first and last entries are dropped, because the start and destination pins come from
            // the track's own end points.
            val points = when (plannedRoute.source) {
                PlannedTrack.Source.PLANNED, PlannedTrack.Source.IMPORTED_AS_WAYPOINTS ->
                    KoinJavaComponent.get(PlannedRouteRepository::class.java).getWaypoints(plannedRoute)
                        .map { TrackPoint(it.latitude, it.longitude) }
                        .drop(1).dropLast(1)
                else -> emptyList<TrackPoint>()
            }
            setOutlineAndMarkers(listOf(segment), points)
        }
        return segment.hasTrackData
    }

    /**
     * The clip uses only the view's own padding, so pins may still draw into the extra space that
     * onMeasure reserved for them.
     */
    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.saveCount
        canvas.save()

        // Clip to padding.
        contentRect.set(paddingLeft, paddingTop, measuredWidth - paddingRight, measuredHeight - paddingBottom)
        canvas.clipRect(contentRect)

        // Draw the outline.
        outlinePath.transform(matrix, transformedPath)
        canvas.drawPath(transformedPath, paint)

        // Draw map markers.
        markers.forEach { marker ->
            // Skip drawing waypoint markers if drawWaypoints is false
            if (!drawWaypoints && marker.type == Type.WAY_POINT) {
                return@forEach
            }

            // A marker is skipped when its pin bitmap can't be created.
            getPinBitmap(marker.type)?.let { pinBitmap ->
                pointBuffer[0] = marker.x
                pointBuffer[1] = marker.y
                // Markers go through the same matrix as the outline, so each pin stays on the
                // line.
                matrix.mapPoints(pointBuffer)
                val pointX = pointBuffer[0].toInt()
                val pointY = pointBuffer[1].toInt()
                // The destination rect has the bitmap's own size, so the pin is drawn without
                // scaling.
                canvas.drawBitmap(pinBitmap, null, getPinBounds(marker.type, pointX, pointY), null)
            }
        }

        // Restoring to the saved count removes the clip even if a save is left unbalanced.
        canvas.restoreToCount(saveCount)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        outlinePath.computeBounds(pathBounds, true)
        // The aspect ratio of the path bounds drives every size below. A wide outline has a ratio
        // above 1.
        val ratio = pathBounds.width() / pathBounds.height()
        val defaultSize = context.dpToPx(200F)
        // The larger side of the outline gets the 200 dp default. For example, with 600 px and a
        // ratio of 2, the minimum size is 600×300.
        val minimumWidth = Math.min(defaultSize, defaultSize * ratio)
        val minimumHeight = Math.min(defaultSize, defaultSize / ratio)

        var width: Int
        var height: Int

        // Measure both dimensions.
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            // Both dimensions defined; no need to be cleverer.
            width = layoutParams.width
            height = layoutParams.height
        } else if (layoutParams.width > 0 || layoutParams.height > 0) {
            // Only one dimension defined; try to complete the other.
            width =
                Math.max(0, Math.max(layoutParams.width, (layoutParams.height * ratio).toInt()))
            // With a width of 300 px, a WRAP_CONTENT height and a ratio of 1.5, the width stays
            // 300 and the height becomes 200. The negative WRAP_CONTENT and MATCH_PARENT values
            // always lose to the derived side.
            height =
                Math.max(0, Math.max(layoutParams.height, (layoutParams.width / ratio).toInt()))
        } else {
            // No dimension defined; use a default width and aspect ratio.
            width =
                Math.max(suggestedMinimumWidth, Math.max(minimumWidth.toInt(), exactSizeOrZero(widthMeasureSpec)))
            height =
                Math.max(suggestedMinimumHeight, Math.max(minimumHeight.toInt(), exactSizeOrZero(heightMeasureSpec)))

            // Adjust dimensions so that we actually have the correct aspect
            // ratio.
            val adjustedWidth = Math.max(width, (height * ratio).toInt())
            // The smaller side is enlarged to fit the ratio. For example, an exact width of 1000
            // with height 300 and ratio 2 keeps the width at 1000 and raises the height to 500.
            height = Math.max(height, (width / ratio).toInt())
            width = adjustedWidth

            // Size includes padding.
            width += paddingLeft + paddingRight
            // Padding is added only in this branch; explicit layout sizes already include it.
            height += paddingTop + paddingBottom
        }

        setMeasuredDimension(
            View.resolveSize(width, widthMeasureSpec),
            View.resolveSize(height, heightMeasureSpec)
        )

        // Remeasure pins if needed.
        if (startPinWidth <= -1 || startPinHeight <= -1) startPinBitmap = null
        // Auto-sized pins are dropped after setMeasuredDimension, so getPinBounds below recreates
        // them from the new measured size.
        if (destinationPinWidth <= -1 || destinationPinHeight <= -1) destinationPinBitmap =
            null
        if (wayPointWidth <= -1 || wayPointHeight <= -1) wayPointBitmap = null

        // Find the amount of additional padding needed to avoid clipping pins.
        var selfPaddingTop = 0
        var selfPaddingRight = 0
        var selfPaddingBottom = 0
        var selfPaddingLeft = 0
        // Each pin is placed at (0,0) to find how far it reaches past its point. Start pin,
        // destination pin and waypoint extents feed the extra padding.
        listOf(Type.START_PIN, Type.DESTINATION_PIN, Type.WAY_POINT).forEach { type ->
            getPinBounds(type, 0, 0).let {
                // A pin placed at (0, 0) shows how far it reaches past its point on each side, and
                // the largest reach per side becomes extra padding. For example, a 20×30
                // top-centred pin adds 30 at the top and 10 at the left and right.
                selfPaddingTop = Math.max(selfPaddingTop, -it.top)
                selfPaddingRight = Math.max(selfPaddingRight, it.right)
                selfPaddingBottom = Math.max(selfPaddingBottom, it.bottom)
                selfPaddingLeft = Math.max(selfPaddingLeft, -it.left)
            }
        }

        contentRect.set(
            paddingLeft + selfPaddingLeft,
            paddingTop + selfPaddingTop,
            measuredWidth - paddingRight - selfPaddingRight,
            measuredHeight - paddingBottom - selfPaddingBottom
        )

        // Compute a scaled outline size that fits in contentRect.
        val scaledWidth = Math.min(contentRect.width(), (contentRect.height() * ratio).toInt())
        // Fits the ratio inside the content rect. For example, a 400×300 rect with ratio 2 gives a
        // 400×200 outline.
        val scaledHeight = Math.min(contentRect.height(), (contentRect.width() / ratio).toInt())

        Gravity.apply(gravity, scaledWidth, scaledHeight, contentRect, placedRect, layoutDirection)
        dstRect.set(placedRect)
        // With CENTER, the path bounds keep their proportions and are centred in the placed rect.
        matrix.setRectToRect(
            pathBounds, dstRect,
            Matrix.ScaleToFit.CENTER
        )

        // Remeasure stroke if needed.
        when {
            // The derived width is 1% of the smaller measured side, so a 400×300 view gets a 3 px
            // stroke.
            strokeWidth > -1F -> paint.strokeWidth = strokeWidth
            else -> paint.strokeWidth = Math.min(measuredWidth * 0.01F, measuredHeight * 0.01F)
        }
    }

    /**
     * A size change outside onMeasure also invalidates the auto-sized pins, so they are recreated
     * for the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Re-measure pins.
        if (startPinWidth <= -1 || startPinHeight <= -1) startPinBitmap = null
        if (destinationPinWidth <= -1 || destinationPinHeight <= -1) destinationPinBitmap =
            null
        if (wayPointWidth <= -1 || wayPointHeight <= -1) wayPointBitmap = null
    }

    fun setTrip(trip: Trip?) {
        // The comparison is by identity, so an equal but different Trip instance still triggers a
        // rebuild. Ongoing trips are always resubmitted, and the hash check then skips points that
        // haven't changed.
        if (trip?.isOngoing == true || getTag(ResIdTable.tripTag) !== trip) {
            setTag(ResIdTable.tripTag, trip)
            setTrip { trip?.segments }
        }
    }

    fun setTrip(trip: ImportableTrip?) {
        setTrip { trip?.segments }
    }

    /**
     * The lambda runs inside the coroutine, so segment access happens off the main thread. A null
     * result only cancels the previous build and leaves the current outline as it is.
     */
    fun setTrip(fetchSegments: () -> List<TripSegment>?) {
        job?.cancel()
        job = launch {
            fetchSegments()?.let { segments ->
                setOutlineAndMarkers(segments)
            }
        }
    }
}

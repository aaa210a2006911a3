/*
 * Draws lane guidance as a single ImageView whose LayerDrawable stacks a lane background and one
 * tinted arrow for each lane that has a following lane. setLaneInformation is the entry point: it
 * skips work when the order-sensitive hash of the lanes is unchanged, picks an open-ended
 * background when there are more than 8 lanes, and then adds the arrows using fixed per-count
 * tables of drawable numbers and left insets. Roads with more than 8 lanes are cut down to 7 shown
 * lanes, taken from whichever end has more followed lanes. Four padding attributes read in init
 * let onMeasure shrink the horizontal padding when the image does not fit.
 */
package com.torvatec.connride.mona.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.torvatec.connride.Styleable
import com.torvatec.connride.feature.mona.MonaColors
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.navigation.model.LaneInfo
import com.torvatec.connride.navigation.model.LaneInfo.DirectionType.turnStraight
import com.torvatec.connride.navigation.model.LaneInfo.DividerType.dividerSolidSingle
import com.torvatec.connride.navigation.model.LaneInfo.LeadingType.doNotFollow
import com.torvatec.connride.navigation.model.LaneInfo.LeadingType.follow
import com.torvatec.connride.navigation.model.Maneuver.DrivingSide
import kotlin.math.roundToInt

@SuppressLint("RtlHardcoded")
class LaneAssistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Minimum left padding kept when onMeasure shrinks the padding; it is also used as the plain
     * padding when leftPadding is 0.
     */
    private var leftBasePadding = 0
    /**
     * Preferred left padding; when it is above 0, onMeasure reduces it proportionally if the child
     * image does not fit.
     */
    private var leftPadding = 0

    private var rightBasePadding = 0
    private var rightPadding = 0

    /**
     * Stays null until the first setLaneInformation call, so the first call always builds the
     * layers.
     */
    private var lastLaneHash: Int? = null

    /**
     * Rebuilt on every accepted setLaneInformation call, and left null when there are fewer than 2
     * lanes.
     */
    private var laneLayers: LayerDrawable? = null
    private val arrowTint: ColorStateList? = ContextCompat.getColorStateList(context, MonaColors.laneArrowTint)

    /**
     * Adds the arrows of the followed lanes to [laneLayers].
     * With more than 8 lanes only 7 of them are shown: the first ones if [openEndedLaneWarning]
     * is set, else the last ones.
     *
     * The [laneInsets] are used to position the arrows.
     */
    private fun addLaneArrows(lanes: List<LaneInfo>, openEndedLaneWarning: Boolean) {
        val insets = laneInsets(lanes.size, openEndedLaneWarning)
        // With 10 lanes and no warning, startIndex is 3, so lanes 3 to 9 map onto the seven
        // entries of the order and inset tables; with the warning, lanes 0 to 6 are used.
        val startIndex = if (lanes.size > 8 && !openEndedLaneWarning) lanes.size - 7 else 0

        // i is the position from the left and n is the number in the drawable name, so lane 0 of a
        // 5-lane road uses lane_guiding_arrow_5 at inset 7.
        arrowOrder(lanes.size, openEndedLaneWarning).forEachIndexed { i, n ->
            val index = i + startIndex
            if (lanes[index].hasFollowingLane()) {
                val name = "lane_guiding_arrow_$n"
                val insetLeft = if (insets.isNotEmpty()) insets[i] else 0
                // The drawable is looked up by name at runtime, so resources with exactly these
                // names must exist in the app package.
                ContextCompat.getDrawable(context, getDrawableId(name))?.run {
                    arrowTint?.let {
                        // The colour is chosen for the drawable's current state, with 0
                        // (transparent) used when the list has no match.
                        setTint(arrowTint.getColorForState(drawableState, 0))
                    }
                    // Layers are drawn in the order they are added, so each arrow sits above the
                    // background added earlier.
                    val layerIndex = laneLayers?.addLayer(this)
                    laneLayers?.run {
                        setLayerGravity(layerIndex!!, Gravity.LEFT)
                        // The table value is passed on unchanged as a pixel inset, and
                        // Gravity.LEFT makes it count from the left edge.
                        setLayerInsetLeft(layerIndex, insetLeft)
                    }
                }
            }
        }
    }

    private fun addOpenEndedDrawable(laneCount: Int, openEndedSide: OpenEndedSide) {
        val drawable = when (openEndedSide) {
            // NONE only occurs with 8 or fewer lanes, so the names used here run from
            // lane_guiding_2_lanes to lane_guiding_8_lanes.
            OpenEndedSide.NONE -> ContextCompat.getDrawable(context, getDrawableId("lane_guiding_${laneCount}_lanes"))
            OpenEndedSide.LEFT -> ContextCompat.getDrawable(context, MonaDrawables.laneGuidingOpenEndedLeft)
            OpenEndedSide.RIGHT -> ContextCompat.getDrawable(context, MonaDrawables.laneGuidingOpenEndedRight)
        }
        drawable?.let { layer ->
            laneLayers?.run {
                val layerIndex = addLayer(layer)
                setLayerGravity(layerIndex, Gravity.LEFT)
            }
        }
    }

    /**
     * Returns the left insets of the lane arrows for the given lane count.
     */
    private fun laneInsets(laneCount: Int, openEndedLaneWarning: Boolean): List<Int> {
        // Paired counts share one list; the extra entries are never read because arrowOrder
        // returns exactly laneCount numbers.
        return when (laneCount) {
            2 -> listOf(7, 46)
            3, 4 -> listOf(7, 47, 86, 121)
            5, 6 -> listOf(7, 48, 88, 127, 162, 198)
            7, 8 -> listOf(7, 47, 88, 128, 167, 202, 238, 275)
            else -> {
                if (openEndedLaneWarning) {
                    listOf(7, 47, 88, 128, 167, 202, 238)
                } else {
                    listOf(33, 74, 114, 153, 188, 224, 261)
                }
            }
        }
    }

    /**
     * Compares the followed lanes in the first seven and the last seven lanes and marks the weaker
     * end as open-ended. With 14 lanes of which only the last 4 are followed, the left count is 0
     * and the right count is 4, so the result is LEFT. A tie resolves to LEFT in right-hand
     * traffic and to RIGHT otherwise.
     */
    private fun findOpenEndedSide(lanes: List<LaneInfo>, side: DrivingSide): OpenEndedSide {
        return if (lanes.size > 8) {
            val left = lanes.subList(0, minOf(7, lanes.size))
            // size - 8 + 1 equals size - 7, so both windows hold seven lanes, matching the seven
            // arrows that are drawn.
            val right = lanes.subList(maxOf(0, lanes.size - 8 + 1), lanes.size)
            val leftCount = left.count { it.hasFollowingLane() }
            val rightCount = right.count { it.hasFollowingLane() }
            when {
                leftCount > rightCount -> OpenEndedSide.RIGHT
                leftCount < rightCount -> OpenEndedSide.LEFT
                side == DrivingSide.RIGHT -> OpenEndedSide.LEFT
                else -> OpenEndedSide.RIGHT
            }
        } else {
            OpenEndedSide.NONE
        }
    }

    /**
     * Returns the numbers of the arrow drawables in lane order.
     */
    private fun arrowOrder(laneCount: Int, openEndedLaneWarning: Boolean): List<Int> {
        return when (laneCount) {
            2 -> listOf(1, 2)
            3 -> listOf(3, 1, 2)
            4 -> listOf(3, 1, 2, 4)
            5 -> listOf(5, 3, 1, 2, 4)
            6 -> listOf(5, 3, 1, 2, 4, 6)
            7 -> listOf(7, 5, 3, 1, 2, 4, 6)
            8 -> listOf(7, 5, 3, 1, 2, 4, 6, 8)
            else -> {
                if (openEndedLaneWarning) {
                    listOf(7, 5, 3, 1, 2, 4, 6)
                } else {
                    listOf(5, 3, 1, 2, 4, 6, 8)
                }
            }
        }
    }

    private fun getDrawableId(name: String): Int {
        // getIdentifier returns 0 when no resource with this name and type exists.
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    private fun laneListHash(lanes: List<LaneInfo>): Int {
        // Each lane's hash is weighted by 42 + i, so the result depends on lane order; for two
        // lanes it is 42 + 42*h0 + 43 + 43*h1.
        return lanes.indices.fold(0) { acc, i ->
            val seed = 42 + i
            acc + seed + seed * lanes[i].hashCode()
        }
    }

    fun setLaneInformation(laneInformation: Pair<List<LaneInfo>, DrivingSide>) {
        val (lanes, side) = laneInformation
        val hash = laneListHash(lanes)
        // A list whose combined hash equals the previous one is treated as unchanged, and the
        // current image stays.
        if (lastLaneHash != null && hash == lastLaneHash) {
            return
        }

        // The hash is stored before the size check, so repeating a list of fewer than 2 lanes also
        // returns at the check above.
        lastLaneHash = hash
        // Removes the ImageView from the previous call; fewer than 2 lanes leaves the view empty.
        removeAllViews()
        laneLayers = null
        if (lanes.size < 2) {
            return
        }

        laneLayers = LayerDrawable(emptyArray())

        val openEndedSide = findOpenEndedSide(lanes, side)
        // For more than 8 lanes this works out to openEndedSide == RIGHT, and the first seven
        // lanes are shown. With 8 or fewer lanes the flag has no effect, because the tables and
        // startIndex only use it above 8 lanes.
        val openEndedLaneWarning =
            ((side == DrivingSide.RIGHT && openEndedSide == OpenEndedSide.RIGHT) ||
                (side == DrivingSide.LEFT && openEndedSide != OpenEndedSide.LEFT))

        // The background must be added before the arrows so that it is drawn underneath them.
        addOpenEndedDrawable(lanes.size, openEndedSide)
        addLaneArrows(lanes, openEndedLaneWarning)

        addView(ImageView(context).apply {
            setImageDrawable(laneLayers)
            // Keeps the aspect ratio of the layered image when the view is sized.
            adjustViewBounds = true
        })
    }

    /**
     * When a preferred padding is set, the child is measured without horizontal padding and the
     * space left over is shared between the sides. For example, with width 300, child 240, and
     * both preferred paddings 40, the left over 60 is below 80, so left becomes 60*40/80 = 30 and
     * right 60 - 30 = 30, each raised to its base padding if that is larger.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var left = when {
            leftPadding > 0 -> leftPadding
            leftBasePadding > 0 -> leftBasePadding
            else -> paddingLeft
        }
        var right = when {
            rightPadding > 0 -> rightPadding
            rightBasePadding > 0 -> rightBasePadding
            else -> paddingRight
        }

        val hasLeftMaxPadding = leftPadding > 0
        val hasRightMaxPadding = rightPadding > 0

        if (hasLeftMaxPadding || hasRightMaxPadding) {
            // change padding
            setPadding(0, paddingTop, 0, paddingBottom)

            // measure children
            measureChildren(widthMeasureSpec, heightMeasureSpec)

            val child = getChildAt(0)
            if (child != null) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                val childWidth = child.measuredWidth
                val leftoverWidth = width - childWidth
                if (leftoverWidth < (left + right)) {
                    if (hasLeftMaxPadding) {
                        // we need to calculate how to scale the original padding
                        left = if (hasRightMaxPadding) {
                            ((leftoverWidth * leftPadding).toDouble() / (leftPadding + rightPadding)).roundToInt()
                                .coerceAtLeast(leftBasePadding)
                        } else {
                            (leftoverWidth - right).coerceAtLeast(leftBasePadding)
                        }
                    }
                    if (hasRightMaxPadding) {
                        // Right takes whatever the final left padding leaves, so the two together
                        // fill the leftover width unless a base minimum pushes them past it.
                        right = (leftoverWidth - left).coerceAtLeast(rightBasePadding)
                    }
                }
            }
        }

        // The chosen padding is applied before super.onMeasure, so the final measurement uses it.
        setPadding(left, paddingTop, right, paddingBottom)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * NONE means there are 8 or fewer lanes and the background shows the whole road.
     */
    private enum class OpenEndedSide {
        NONE,
        LEFT,
        RIGHT,
    }

    /**
     * Kotlin runs initializers in declaration order, so arrowTint and the other fields are already
     * set when setLaneInformation runs below.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, Styleable.LaneAssistView)
        leftBasePadding = a.getDimensionPixelSize(Styleable.LaneAssistView_leftBasePadding, 0)
        leftPadding = a.getDimensionPixelSize(Styleable.LaneAssistView_leftPadding, 0)
        rightBasePadding = a.getDimensionPixelSize(Styleable.LaneAssistView_rightBasePadding, 0)
        rightPadding = a.getDimensionPixelSize(Styleable.LaneAssistView_rightPadding, 0)
        a.recycle()

        if (isInEditMode) {
            // Layout preview sample: 14 lanes in right-hand traffic with the last four followed,
            // which gives a LEFT open end, startIndex 7, and arrows on the last four of the seven
            // lanes shown.
            setLaneInformation(
                Pair(
                    listOf(
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, doNotFollow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, follow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, follow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, follow)), dividerSolidSingle),
                        LaneInfo(setOf(LaneInfo.Lane2(turnStraight, follow)), dividerSolidSingle),
                    ),
                    DrivingSide.RIGHT,
                ),
            )
        }
    }
}

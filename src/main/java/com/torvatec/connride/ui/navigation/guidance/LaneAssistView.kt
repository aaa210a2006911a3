/*
 * Draws a lane guidance graphic by stacking drawable layers into one LayerDrawable, shown by a
 * single ImageView child. setLaneInformation hashes the incoming lanes and rebuilds only when that
 * hash changes. For more than eight lanes it first picks an open-ended side. It then adds the
 * background layer, followed by one tinted arrow layer per followable lane, placed using index and
 * inset tables chosen by lane count. onMeasure then splits the left and right padding around that
 * child according to the styled attributes.
 */
package com.torvatec.connride.ui.navigation.guidance

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.torvatec.connride.AppColors
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.RStyleable
import com.torvatec.connride.navigation.model.LaneInfo
import com.torvatec.connride.navigation.model.Maneuver
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Layers are anchored with Gravity.LEFT and pixel left insets, so the graphic is not mirrored for
 * right-to-left layouts.
 */
@SuppressLint("RtlHardcoded")
class LaneAssistView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

	/**
	 * Hash of the last lane list applied; it stays null until the first call, so the first
	 * setLaneInformation always builds.
	 */
	private var laneHash: Int? = null
	/**
	 * Layer stack of the current graphic; replaced on every rebuild and left null when fewer than
	 * two lanes were given.
	 */
	private var laneDrawable: LayerDrawable? = null
	private var minPaddingLeft: Int = 0
	/**
	 * Preferred paddings: when either is above zero, onMeasure shrinks them to fit, never below
	 * the min values. A zero preferred value falls back to the min, then to the view's own
	 * padding.
	 */
	private var paddingLeft: Int = 0
	private var minPaddingRight: Int = 0
	private var paddingRight: Int = 0
	private var laneTint: ColorStateList? = null

	init {
		context.obtainStyledAttributes(attrs, RStyleable.LaneAssistView).apply {
			minPaddingLeft = getDimensionPixelSize(RStyleable.LaneAssistView_minPaddingLeft, 0)
			paddingLeft = getDimensionPixelSize(RStyleable.LaneAssistView_paddingLeft, 0)
			minPaddingRight = getDimensionPixelSize(RStyleable.LaneAssistView_minPaddingRight, 0)
			paddingRight = getDimensionPixelSize(RStyleable.LaneAssistView_paddingRight, 0)
			// Falls back to the app default tint when the attribute is absent.
			laneTint = getColorStateList(RStyleable.LaneAssistView_laneTint) ?: ContextCompat.getColorStateList(context, AppColors.defaultTint)
			recycle()
		}

		// Preview sample of fourteen lanes with the last four followable, so the editor shows the
		// more-than-eight-lanes path.
		if (isInEditMode) {
			// Just for the UI editor
			val turnStraight = LaneInfo.DirectionType.turnStraight
			val doNotFollow = LaneInfo.LeadingType.doNotFollow
			val follow = LaneInfo.LeadingType.follow
			val dividerSolidSingle = LaneInfo.DividerType.dividerSolidSingle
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
									LaneInfo(setOf(LaneInfo.Lane2(turnStraight, follow)), dividerSolidSingle)
							), Maneuver.DrivingSide.RIGHT
					)
			)
		}
	}

	/**
	 * Walks the index table for the lane count. Each display position maps to a lane, shifted by
	 * laneInfoIndexOffset. If that lane can be followed, it adds the arrow drawable named by the
	 * table value, inset from the left by the matching offset.
	 */
	private fun addLaneArrows(laneInformation: List<LaneInfo>, hasDotsRight: Boolean) {
		val laneArrowOffsets = laneArrowOffsets(laneInformation.size, hasDotsRight)
		// Above eight lanes only seven are drawn, taken from the end when there are no dots on the
		// right. For example, 10 lanes give offset 3, so positions 0..6 read lanes 3..9.
		val laneInfoIndexOffset = if (laneInformation.size > 8 && !hasDotsRight) laneInformation.size - 7 else 0

		laneArrowIndices(laneInformation.size, hasDotsRight).forEachIndexed { laneIndex, laneArrowIndex ->

			// Only lanes with at least one follow arrow.
			if (laneInformation[laneIndex + laneInfoIndexOffset].hasFollowingLane()) {

				// Resolved by name at runtime, so a drawable must exist for every index the tables
				// produce.
				val drawableId = "lane_guiding_arrow_$laneArrowIndex"
				val leftOffset = if (laneArrowOffsets.isNotEmpty()) {
					laneArrowOffsets[laneIndex]
				} else {
					0
				}

				// The tint is resolved against the current drawable state, defaulting to
				// transparent.
				ContextCompat.getDrawable(context, getDrawableId(drawableId))?.let { drawable ->
					laneTint?.let { drawable.setTint(it.getColorForState(drawableState, Color.TRANSPARENT)) }

					// addLayer returns the new layer's index, which is used for gravity and inset.
					laneDrawable?.addLayer(drawable)?.let {
						laneDrawable!!.setLayerGravity(it, Gravity.LEFT)
						laneDrawable!!.setLayerInsetLeft(it, leftOffset)
					}
				}
			}
		}
	}

	/**
	 * Must run before the arrows so they draw above it: a per-count background when nothing is cut
	 * off, otherwise the open-end variant for that side.
	 */
	private fun addOpenEndDrawable(laneCount: Int, openEndedSide: OpenEndedSide) {
		val laneDrawableId = when (openEndedSide) {
			OpenEndedSide.NONE -> getDrawableId("lane_guiding_${laneCount}_lanes")
			OpenEndedSide.LEFT -> AppDrawables.laneOpenEndLeft
			OpenEndedSide.RIGHT -> AppDrawables.laneOpenEndRight
		}

		ContextCompat.getDrawable(context, laneDrawableId)?.let {
			laneDrawable?.addLayer(it)?.let { laneIndex ->
				laneDrawable?.setLayerGravity(laneIndex, Gravity.LEFT)
			}
		}
	}

	/**
	 * Left insets in pixels per display position. Only the first laneCount entries are read, so
	 * for three lanes the fourth value goes unused.
	 */
	private fun laneArrowOffsets(laneCount: Int, hasDotsRight: Boolean): List<Int> {
		return when (laneCount) {
			2 -> listOf(7, 46)
			3, 4 -> listOf(7, 47, 86, 121)
			5, 6 -> listOf(7, 48, 88, 127, 162, 198)
			7, 8 -> listOf(7, 47, 88, 128, 167, 202, 238, 275)
			else -> if (hasDotsRight) {
				listOf(7, 47, 88, 128, 167, 202, 238)
			} else {
				listOf(33, 74, 114, 153, 188, 224, 261)
			}
		}
	}

	private fun getDrawableId(name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)

	/**
	 * Arrow suffixes per position, alternating outward from the centre. For example, with 5 lanes
	 * the centre position uses 1, its right neighbour 2, and its left neighbour 3.
	 */
	private fun laneArrowIndices(laneCount: Int, hasDotsRight: Boolean): List<Int> {
		return when (laneCount) {
			2 -> listOf(1, 2)
			3 -> listOf(3, 1, 2)
			4 -> listOf(3, 1, 2, 4)
			5 -> listOf(5, 3, 1, 2, 4)
			6 -> listOf(5, 3, 1, 2, 4, 6)
			7 -> listOf(7, 5, 3, 1, 2, 4, 6)
			8 -> listOf(7, 5, 3, 1, 2, 4, 6, 8)
			else -> if (hasDotsRight) {
				listOf(7, 5, 3, 1, 2, 4, 6)
			} else {
				listOf(5, 3, 1, 2, 4, 6, 8)
			}
		}
	}

	/**
	 * With more than eight lanes, it counts followable lanes in the first and last seven, and the
	 * side with fewer becomes open. For example, 10 lanes with only lanes 8 and 9 followable give
	 * 0 versus 2, so LEFT. Ties follow the driving side.
	 */
	private fun getOpenEndedSide(laneInfoList: List<LaneInfo>, drivingSide: Maneuver.DrivingSide): OpenEndedSide {
		if (laneInfoList.size > 8) {
			val firstSevenLanes = laneInfoList.subList(0, min(7, laneInfoList.size))
			val lastSevenLanes = laneInfoList.subList(max(0, laneInfoList.size - 7), laneInfoList.size)

			val numActiveLeft = firstSevenLanes.count { it.hasFollowingLane() }
			val numActiveRight = lastSevenLanes.count { it.hasFollowingLane() }

			return when {
				numActiveLeft > numActiveRight -> OpenEndedSide.RIGHT
				numActiveLeft < numActiveRight -> OpenEndedSide.LEFT
				drivingSide == Maneuver.DrivingSide.RIGHT -> OpenEndedSide.LEFT
				else -> OpenEndedSide.RIGHT
			}
		}
		return OpenEndedSide.NONE
	}

	/**
	 * Weights each lane's hashCode by its position plus 42 and sums them, so the same lanes
	 * reordered usually hash differently; an empty list hashes to 0 and overflow wraps.
	 */
	private fun hashLanes(laneInformation: List<LaneInfo>): Int {
		var hash = 0
		for (laneIndex in 0 until laneInformation.size) {
			// Lanes with a different laneIndex must have a different hash, so we add the laneIndex
			hash += (laneIndex + 42) + (laneIndex + 42) * laneInformation[laneIndex].hashCode()
		}
		return hash
	}

	/**
	 * Only the lanes enter the hash, so a driving-side change alone does not trigger a rebuild.
	 */
	fun setLaneInformation(laneInformation: Pair<List<LaneInfo>, Maneuver.DrivingSide>) {
		val lanes = laneInformation.first
		val drivingSide = laneInformation.second

		val hash = hashLanes(lanes)

		if (this.laneHash == null || hash != this.laneHash) {
			this.laneHash = hash
			// Cleared before the size check, so fewer than two lanes leave the view empty.
			removeAllViews()
			laneDrawable = null

			if (lanes.size < 2)
				return

			laneDrawable = LayerDrawable(emptyArray())

			val openEndedSide = getOpenEndedSide(lanes, drivingSide)
			// Left-hand traffic gives true unless the left end is open; right-hand traffic gives
			// true only when the right end is open. At eight lanes or fewer the tables ignore it.
			val hasDotsRight = ((drivingSide == Maneuver.DrivingSide.LEFT && openEndedSide != OpenEndedSide.LEFT) ||
					(drivingSide == Maneuver.DrivingSide.RIGHT && openEndedSide == OpenEndedSide.RIGHT))

			addOpenEndDrawable(lanes.size, openEndedSide)
			addLaneArrows(lanes, hasDotsRight)

			val imageView = ImageView(context)
			imageView.setImageDrawable(laneDrawable)
			// Keeps the drawable's aspect ratio when the view is scaled.
			imageView.adjustViewBounds = true
			addView(imageView)
		}
	}

	/**
	 * Measures the child unpadded to find the spare width, then shares it out if the preferred
	 * paddings don't fit. For example, width 300, child 260 and preferred 30/20: 40 < 50, so left
	 * = round(40*30/50) = 24 and right = 40 - 24 = 16, each floored at its min.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		var leftPadding = if (paddingLeft > 0) paddingLeft else if (minPaddingLeft > 0) minPaddingLeft else getPaddingLeft()
		var rightPadding = if (paddingRight > 0) paddingRight else if (minPaddingRight > 0) minPaddingRight else getPaddingRight()

		val leftPaddingWeightAvailable = paddingLeft > 0
		val rightPaddingWeightAvailable = paddingRight > 0

		if (leftPaddingWeightAvailable || rightPaddingWeightAvailable) {

			// Horizontal padding is zeroed so the child's measured width is the full content
			// width.
			setPadding(0, paddingTop, 0, paddingBottom)
			measureChildren(widthMeasureSpec, heightMeasureSpec)
			getChildAt(0)?.let { child ->
				val spacingAvailable = MeasureSpec.getSize(widthMeasureSpec) - child.measuredWidth
				if (spacingAvailable < leftPadding + rightPadding) {
					if (leftPaddingWeightAvailable) {
						leftPadding = if (rightPaddingWeightAvailable) {
							(spacingAvailable * paddingLeft.toDouble() / (paddingLeft + paddingRight)).roundToInt().coerceAtLeast(minPaddingLeft)
						} else {
							(spacingAvailable - rightPadding).coerceAtLeast(minPaddingLeft)
						}
					}
					if (rightPaddingWeightAvailable) {
						rightPadding = (spacingAvailable - leftPadding).coerceAtLeast(minPaddingRight)
					}
				}
			}
		}
		// The chosen padding is applied before super measures, so the child is laid out within it.
		setPadding(leftPadding, paddingTop, rightPadding, paddingBottom)

		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
	}

	/**
	 * Which end of the lane strip is cut off; NONE when there are eight lanes or fewer.
	 */
	private enum class OpenEndedSide { NONE, LEFT, RIGHT }
}

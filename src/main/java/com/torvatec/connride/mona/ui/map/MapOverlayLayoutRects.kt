/*
 * Reads fourteen pixel dimensions from resources once, at construction, and combines them into the
 * overlay layout rectangles. Each Rect takes left, top, right and bottom from the outer, inner or
 * minimal margin values. Some of these values are then offset by edgeSize, shiftTop, edgeOffset,
 * extraEdgeWidth or popupArrowHeight. The results are computed once per instance, so different
 * resources need a new instance.
 */
package com.torvatec.connride.mona.ui.map

import android.content.res.Resources
import android.graphics.Rect
import com.torvatec.connride.feature.mona.DimenRes

class MapOverlayLayoutRects(resources: Resources) {

    private val outerLeft = resources.getDimensionPixelSize(DimenRes.outerLeft)
    private val outerRight = resources.getDimensionPixelSize(DimenRes.outerRight)
    private val outerTop = resources.getDimensionPixelSize(DimenRes.outerTop)
    private val outerBottom = resources.getDimensionPixelSize(DimenRes.outerBottom)
    private val innerLeft = resources.getDimensionPixelSize(DimenRes.innerLeft)
    private val innerRight = resources.getDimensionPixelSize(DimenRes.innerRight)
    private val innerTop = resources.getDimensionPixelSize(DimenRes.innerTop)
    private val innerBottom = resources.getDimensionPixelSize(DimenRes.innerBottom)
    private val popupArrowHeight = resources.getDimensionPixelSize(DimenRes.popupArrowHeight)
    private val shiftTop = resources.getDimensionPixelSize(DimenRes.shiftTop)
    private val edgeSize = resources.getDimensionPixelSize(DimenRes.edgeSize)
    private val edgeOffset = resources.getDimensionPixelSize(DimenRes.edgeOffset)
    private val extraEdgeWidth = resources.getDimensionPixelSize(DimenRes.extraEdgeWidth)
    private val minMargin = resources.getDimensionPixelSize(DimenRes.minMargin)

    /**
     * The inner margins, unchanged.
     */
    val regularRect = Rect(innerLeft, innerTop, innerRight, innerBottom)
    /**
     * This is regularRect with the top raised by shiftTop and the bottom by edgeOffset. For
     * example, innerTop 10 with shiftTop 20 gives a top of 30.
     */
    val pulledDownRect = Rect(innerLeft, innerTop + shiftTop, innerRight, innerBottom + edgeOffset)

    /**
     * edgeSize is added to both the left and right values, while top and bottom stay at the outer
     * margins.
     */
    val narrowRect = Rect(edgeSize + outerLeft, outerTop, edgeSize + outerRight, outerBottom)
    /**
     * This is narrowRect with edgeOffset added on the left and popupArrowHeight added on the
     * right.
     */
    val narrowRectAlt = Rect(edgeSize + outerLeft + edgeOffset, outerTop, edgeSize + outerRight + popupArrowHeight, outerBottom)
    /**
     * It is built from exactly the same values as narrowRect.
     */
    val narrowRectIgnoringPadding = Rect(edgeSize + outerLeft, outerTop, edgeSize + outerRight, outerBottom)
    /**
     * Left, top and bottom are minMargin, and only right adds edgeSize.
     */
    val minimalRect = Rect(minMargin, minMargin, edgeSize + minMargin, minMargin)
    /**
     * These are the outer margins, with only the right value widened by edgeSize.
     */
    val minimalRectAlt = Rect(outerLeft, outerTop, edgeSize + outerRight, outerBottom)
    /**
     * This is minimalRect with edgeSize also added to the left, so left and right are equal.
     */
    val minimalRectIgnoringPadding = Rect(edgeSize + minMargin, minMargin, edgeSize + minMargin, minMargin)
    /**
     * This uses extraEdgeWidth on the right instead of edgeSize, and the other sides are the outer
     * margins.
     */
    val largeRect = Rect(outerLeft, outerTop, extraEdgeWidth + outerRight, outerBottom)
}

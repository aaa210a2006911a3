/*
 * Rebuilds a lane strip as alternating colored separators and lane arrow images.
 */
@file:JvmName("LaneViewsKt")
package com.torvatec.connride.feature.cradle.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.navigation.model.LaneInfo
import com.torvatec.connride.navigation.util.DisplayUtils

private fun createLaneSeparator(context: Context, isFirst: Boolean): View {
    val separator = LinearLayout(context)
    val separatorColor = context.getColor(CradleColorRes.laneSeparator)
    separator.setBackgroundColor(separatorColor)
    // The two outer separators are 3 dp wide and the inner ones 2 dp, each filling the strip's
    // height.
    separator.layoutParams = ViewGroup.LayoutParams(
        DisplayUtils.dpToPx(if (isFirst) 3 else 2),
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    return separator
}

private fun createLaneArrow(context: Context, mirrored: Boolean): View {
    val arrow = ImageView(context)
    arrow.setImageResource(if (mirrored) DrawableRes.laneArrowMirrored else DrawableRes.laneArrow)
    return arrow
}

fun bindLanes(view: LinearLayout, lanes: List<LaneInfo>?) {
    // Existing children are always cleared; null lanes leave the strip empty, while an empty list
    // still yields one 3 dp separator.
    view.removeAllViews()
    if (lanes != null) {
        // Two lanes give: separator 3 dp, arrow, separator 2 dp, arrow, then the closing 3 dp
        // separator.
        lanes.forEachIndexed { index, lane ->
            // Add lane separator
            view.addView(createLaneSeparator(view.context, index == 0))

            // Add lane arrow
            view.addView(createLaneArrow(view.context, lane.shouldMirror))
        }

        // Append final lane separator
        view.addView(createLaneSeparator(view.context, true))
    }
}

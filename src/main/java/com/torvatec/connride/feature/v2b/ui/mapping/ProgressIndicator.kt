/*
 * Draws mapping progress: round milestone markers that show success, failure or a neutral state,
 * and a thin vertical bar whose fill animates toward a progress value. The bar composable keeps
 * one Animatable across recompositions. Its effect springs that value to each new progress, and
 * the Canvas reads the value on every frame. Drawing is split into two DrawScope helpers. The
 * track is the fill routine run at full height in the track color, drawn first so that the filled
 * part covers it from the top down.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.torvatec.connride.feature.v2b.MappingDrawables

import theme.Alternative

/**
 * This composable represents a single progress milestone. It can be in three states:
 *
 * 1. Completed successfully
 * 2. Once or multiple failures during processing
 * 3. Neutral
 *
 * The states are automatically set by [isSuccessful] or [isFailure] respectively. [isSuccessful] has
 * precedence over [isFailure].
 *
 * @param modifier An optional modifier.
 * @param isSuccessful Indicates if the previous stages completed successful.
 * @param isFailure Indicates if the previous stages had a failure.
 */
@Composable
internal fun ProgressMilestone(
    modifier: Modifier = Modifier,
    isSuccessful: Boolean = false,
    isFailure: Boolean = false
) {
    // The when checks success first, so a marker with both flags set is green and shows the
    // success icon.
    val backgroundColor = when {
        isSuccessful -> Alternative.colors.dataCardAccentGreen
        isFailure -> Alternative.colors.dataCardAccentRed
        else -> Color(0xFF0A0A0A)
    }
    // Clipping before background and border keeps the fill inside the circle, and the white border
    // is drawn over its edge.
    Box(
        modifier = modifier
            .size(22.dp)
            .clip(CircleShape)
            .background(color = backgroundColor)
            .border(width = 1.7.dp, color = Color.White, shape = CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The neutral case shows no icon, only the dark circle.
        when {
            isSuccessful -> {
                Icon(
                    painter = painterResource(MappingDrawables.successIcon),
                    contentDescription = "success icon",
                    tint = Color.White
                )
            }
            isFailure -> {
                Icon(
                    painter = painterResource(MappingDrawables.errorIcon),
                    contentDescription = "error icon"
                )
            }
        }
    }
}

/**
 * Creates a vertical progress bar which visualizes the current [progress].
 *
 * After the progress reaches the value 1.0f then the listener [progressFilledListener] will be
 * triggered.
 *
 * @param progress Defines the progress of the vertical progress indicator. Progress values should
 *                 be between 0.0f and 1.0f where 1.0f completes the progress indicator.
 * @param modifier An optional modifier.
 * @param fillColor The color of the bar itself, which represents the current progress of the
 *                  process. Should omit the track color.
 * @param trackColor An optional background color if at present no progress is visualized.
 * @param strokeWidth An optional stroke width.
 * @param progressFilledListener Will be invoked after the current progress hits the value 1.0f.
 */
@Composable
internal fun VerticalLinearProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    fillColor: Color = MaterialTheme.colors.surface,
    trackColor: Color = Color.White,
    strokeWidth: Dp = 0.dp,
    progressFilledListener: () -> Unit = {}
) {
    // The Animatable is created only once, with the first progress as its start value. Later
    // changes to progress reach it only through the effect below, not through this initializer.
    val animatedProgress = remember {
        Animatable(initialValue = progress)
    }
    Canvas(
        modifier = modifier
            .progressSemantics(progress)
            .width(5.dp)
            .height(240.dp)
    ) {
        with(receiver = this) {
            // The Canvas is 5.dp wide and 240.dp high, so minDimension is the width. At density 2
            // that gives 10px, and it is used as the right edge of the bar.
            val radius = size.minDimension
            drawTrack(
                trackColor = trackColor,
                radius = radius,
                strokeCap = CornerRadius(strokeWidth.toPx(), strokeWidth.toPx())
            )
            drawFillBar(
                fillSweep = animatedProgress.value,
                barColor = fillColor,
                radius = radius,
                strokeCap = CornerRadius(strokeWidth.toPx(), strokeWidth.toPx())
            )
        }
    }
    // Keying on progress cancels any running animation when progress changes, and a new one starts
    // from the current animated value. This means quick updates glide instead of jumping.
    LaunchedEffect(key1 = progress) {
        // Stiffness 50 equals Spring.StiffnessVeryLow, so the bar fills slowly.
        val animationSpec = spring<Float>(stiffness = 50.0f)
        animatedProgress.animateTo(
            targetValue = progress,
            animationSpec = animationSpec,
            block = {
                val value = this.value
                if (value == 1.0f) {
                    // The block runs on every animation frame. The listener fires only on a frame
                    // whose value equals 1.0f exactly, so a target below 1.0f never triggers it.
                    progressFilledListener()
                }
            }
        )
    }
}

/**
 * Fills a rectangle from the top of the canvas down to a fraction of its height. Only the top two
 * corners are rounded, by strokeCap, and the default 0.dp gives square corners.
 */
private fun DrawScope.drawFillBar(
    fillSweep: Float,
    barColor: Color,
    radius: Float,
    strokeCap: CornerRadius,
) {
    // For example, at a height of 480px and fillSweep 0.25, the bar covers y from 0 to 120px. It
    // grows downward from the top edge.
    val barHeight = size.height * fillSweep
    val path = Path().apply {
        // Only the top corners are rounded.
        addRoundRect(
            RoundRect(
                rect = Rect(topLeft = Offset(0.0f, 0.0f), bottomRight = Offset(radius, barHeight)),
                topLeft = strokeCap,
                topRight = strokeCap
            )
        )
    }
    drawPath(
        path = path,
        color = barColor,
    )
}

private fun DrawScope.drawTrack(
    trackColor: Color,
    radius: Float,
    strokeCap: CornerRadius,
) {
    // Reuses the fill routine with fillSweep 1.0f, so the track covers the whole canvas with the
    // same corner rounding as the bar.
    this.drawFillBar(
        fillSweep = 1.0f,
        barColor = trackColor,
        radius = radius,
        strokeCap = strokeCap
    )
}

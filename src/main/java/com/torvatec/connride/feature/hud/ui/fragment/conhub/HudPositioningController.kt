package com.torvatec.connride.feature.hud.ui.fragment.conhub

import android.content.Context
import com.torvatec.cnrd.feature.hud.databinding.ConhubHudSettingsPositionGridBinding
import com.torvatec.connride.feature.hud.HudOrientationPosition
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.units.DistanceUnit
import kotlin.math.roundToInt

/**
 * Places the preview of the glasses' picture on the HUD layout pages' grid. Each new place is drawn,
 * told to the listener as its cell of the grid (11 × 11 steps of 0.1, row by row) and reported through
 * [onPositionChanged], whose owner reads the place back to save it. With a distance unit the preview
 * shows the unit that the glasses give distances in.
 */
class HudPositioningController(
    private val binding: ConhubHudSettingsPositionGridBinding,
    private val onPositionChanged: () -> Unit,
    private var listener: ((Int) -> Unit)?,
    context: Context?,
    distanceUnit: DistanceUnit? = null
) {
    private var horizontalAlign = 0.5f
    private var verticalAlign = 0.5f

    init {
        if (context != null && distanceUnit != null) {
            binding.preview.text = DistanceFormatter(context.resources).unitLabel(distanceUnit)
        }
        binding.previewArea.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placePreview() }
    }

    fun setListener(listener: ((Int) -> Unit)?) {
        this.listener = listener
    }

    fun setPosition(position: HudOrientationPosition) {
        horizontalAlign = position.horizontalAlign
        verticalAlign = position.verticalAlign
        placePreview()
        listener?.invoke((verticalAlign * 10).roundToInt() * 11 + (horizontalAlign * 10).roundToInt())
        onPositionChanged()
    }

    fun currentHorizontalAlign(): Float = horizontalAlign

    fun currentVerticalAlign(): Float = verticalAlign

    private fun placePreview() {
        val area = binding.previewArea
        val preview = binding.preview
        preview.translationX = (area.width - preview.width) * horizontalAlign
        preview.translationY = (area.height - preview.height) * verticalAlign
    }
}

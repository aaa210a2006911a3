package com.torvatec.connride.ui.widget

import com.torvatec.connride.persistence.settings.AppSettings

/**
 * A callback interface for Audio guidance events.
 */
interface AudioGuidanceListener {

    /**
     * Fires when the audio guidance state changes.
     *
     * @param amount The amount of audio guidance.
     * @param isOn   Whether audio guidance is on.
     */
    fun onAudioGuidanceChanged(amount: AppSettings.AudioGuidanceAmount, isOn: Boolean)
}

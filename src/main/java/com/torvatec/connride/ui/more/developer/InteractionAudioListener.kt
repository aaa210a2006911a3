/*
 * Gives audible feedback for audio marker recording: start and stop events replay the tone they
 * receive, and an error logs a warning and passes 3 to the error tone.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.ui.more.developer.DeveloperFragmentLog.logger
import com.torvatec.connride.utils.AudioRecorder

class InteractionAudioListener internal constructor() : AudioRecorder.RecordingListener
{
    override fun onStarted(tone: Int)
    {
        AudioRecorder.playStartToneInBackground(tone)
    }

    override fun onStopped(tone: Int)
    {
        AudioRecorder.playStopToneInBackground(tone)
    }

    override fun onError(message: String)
    {
        logger.warning("Recording audio marker failed: $message")

        AudioRecorder.playErrorToneInBackground(3)
    }
}

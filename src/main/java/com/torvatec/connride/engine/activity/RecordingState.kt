/*
 * Process-wide recording status that ActivityEngine writes and other code reads.
 */
package com.torvatec.connride.engine.activity

object RecordingState {
    var status = RecordingStatus.IDLE

    /**
     * PAUSED counts as active, because a trip stays open whether it is recording or paused.
     */
    val isActive get() = status != RecordingStatus.IDLE
    val isRecording get() = status == RecordingStatus.RECORDING
}

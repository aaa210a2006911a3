package com.torvatec.connride.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaRecorder
import android.media.ToneGenerator
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.engine.navigation.TtsEngine
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger
import kotlin.concurrent.thread
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Voice recording.
 *
 * Only one recording runs at a time; a new one is set up on a background thread.
 * Bluetooth SCO is started first; once it is connected the recording uses it, and if
 * connecting fails the recording falls back to the default input.
 * Tones can be played through a ToneGenerator to give feedback to the rider.
 */

object AudioRecorder : KoinComponent {

    private val audioManager: AudioManager by inject(name = "audio")
    private val logger = Logger.getLogger(AudioRecorder::class.java.simpleName)
    /**
     * Set only by the compareAndSet in start and cleared only at the end of stopRecording, so
     * every path that ends a request must reach stopRecording or later requests are rejected.
     */
    private val recording = AtomicBoolean(false)
    private var scoConnected = false
    private var recorder: MediaRecorder? = null
    private var scoReceiver: ScoStateReceiver? = null

    // use this callback to respond to audio recording
    interface RecordingListener {
        fun onStarted(streamType: Int)
        fun onStopped(streamType: Int)
        fun onError(message: String)
    }

    // voice call stream while SCO is connected, music stream otherwise
    private val streamType: Int
        get() = if (scoConnected) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC

    // marks whether SCO is connected
    fun setScoConnected(scoConnected: Boolean) {
        AudioRecorder.scoConnected = scoConnected
    }

    // play a start message in the background
    fun playStartToneInBackground(streamType: Int) {
        Thread {
            playStartTone(streamType)
        }.start()
    }

    // play a stop message in the background
    fun playStopToneInBackground(streamType: Int) {
        Thread {
            playStopTone(streamType)
        }.start()
    }

    // play an error message in the background
    fun playErrorToneInBackground(streamType: Int) {
        Thread {
            playErrorTone(streamType)
        }.start()
    }

    // start a start message tone
    // the tone plays until the generator is released, so we sleep 500 ms before releasing it
    // restore the interrupt flag if interrupted
    private fun playStartTone(streamType: Int) {
        // MAX_VOLUME is the generator's own volume, relative to the volume of the chosen stream.
        val tg = ToneGenerator(streamType, ToneGenerator.MAX_VOLUME)
        tg.startTone(ToneGenerator.TONE_SUP_CONFIRM)
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        tg.release()
    }

    // start a stop tone message
    // the tone plays until the generator is released, so we sleep 500 ms before releasing it
    // restore the interrupt flag if interrupted
    private fun playStopTone(streamType: Int) {
        val tg = ToneGenerator(streamType, ToneGenerator.MAX_VOLUME)
        tg.startTone(ToneGenerator.TONE_PROP_ACK)
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        tg.release()
    }

    // start an error tone message
    // the tone plays until the generator is released, so we sleep 500 ms before releasing it
    // restore the interrupt flag if interrupted
    private fun playErrorTone(streamType: Int) {
        val tg = ToneGenerator(streamType, ToneGenerator.MAX_VOLUME)
        tg.startTone(ToneGenerator.TONE_PROP_NACK)
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        tg.release()
    }

    // Check recording flag. Recording is only possible once at a time.
    fun isRecording() = recording.get()

    /**
     * Start a recording of the user's voice to the given file.
     *
     * Bluetooth SCO is set up on a background thread before recording.
     *
     * @param file Location of the recorded audio file.
     * @param seconds Recording time
     * @param listener Callback to inform about changes in the audio recording process.
     */
    @JvmOverloads
    fun start(file: File, seconds: Int = 30, listener: RecordingListener) {
        // this flag is checked so we will never start recording twice
        if (recording.compareAndSet(false, true)) {
            // SCO is set up on a background thread
            thread(start = true) {
                // Runs off the caller's thread, so start returns at once and every listener
                // callback except the rejection below arrives on another thread.
                startScoRecording(file, seconds, listener)
            }
        } else {
            logger.fine("Already recording, ignoring new request")
            // The running recording is left untouched; this caller gets onError and no onStopped.
            listener.onError("Already recording, ignoring new request")
        }
    }

    /**
     * Start recording immediately.
     *
     * Uses MediaRecorder with the voice recognition source, 3GPP output and AMR-WB encoding.
     * The recording is stopped automatically after the given time.
     *
     * @param file Location of the recorded audio file.
     * @param seconds Recording time
     * @param listener Callback to inform about changes in the audio recording process.
     */
    private fun startRecording(file: File, seconds: Int, listener: RecordingListener) {
        // stop speech output
        TtsEngine.getOrCreate().stop()

        // MediaRecorder needs the source, then the output format, then the file and encoder, then
        // prepare and start; other orders throw IllegalStateException.
        recorder = MediaRecorder()
        recorder?.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        recorder?.setOutputFile(file.absolutePath)
        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)

        // start recording
        try {
            recorder?.prepare()
            recorder?.start()
        } catch (e: IOException) {
            logger.warning("prepare() failed")
            listener.onError("Preparing MediaRecorder failed")
            // This also resets the flag and the SCO state, so the listener sees onError followed
            // by onStopped.
            stopRecording(listener)
            return
        } catch (e: IllegalStateException) {
            logger.warning("MediaRecorder not available. Already recording?")
            recorder?.release()
            listener.onError("MediaRecorder not available. Already recording?")
            stopRecording(listener)
            return
        }

        // inform the listener about the started recording
        listener.onStarted(streamType)
        logger.fine("recording started, SCO connected = $scoConnected, filename = ${file.name}")
        // stop recording and release resources automatically after a given seconds
        val timer= Timer()
        val stopTask = StopRecordingTask(listener)
        // The stop runs on the Timer's thread, which ends once the stop is done. The default of
        // 30 seconds gives a 30,000 ms delay, and zero stops at once.
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    stopTask.run()
                } finally {
                    timer.cancel()
                }
            }
        }, (seconds * 1000).toLong())
    }

    /**
     * Try to start Bluetooth SCO for voice recording.
     *
     * A receiver is registered for SCO audio state changes. If the current SCO state is not
     * disconnected, the receiver is removed again and the recording is stopped.
     * Otherwise SCO is started; the receiver starts recording through SCO once it is connected,
     * or through the default input if connecting fails.
     *
     * @param file Location of the recorded audio file.
     * @param seconds Recording time
     * @param listener Callback to inform about changes in the audio recording process.
     */
    private fun startScoRecording(file: File, seconds: Int, listener: RecordingListener) {
        scoReceiver = ScoStateReceiver(file, seconds, listener)
        // register for SCO state updates and read the current state
        val filter = IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        // The SCO state broadcast is sticky, so registering returns the last state. With no sticky
        // intent yet, audioState is null and the busy branch below is taken.
        val intent = WelviTixApplication.instance.applicationContext.registerReceiver(scoReceiver, filter)
        val audioState = intent?.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
        // SCO can only be started from the disconnected state, otherwise stop
        if (audioState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            logger.fine("SCO state is not 'DISCONNECTED'")
            // The receiver is already removed here, so the second unregister in stopRecording hits
            // the caught IllegalArgumentException. The listener gets onStopped without any
            // onStarted.
            WelviTixApplication.instance.applicationContext.unregisterReceiver(scoReceiver)
            stopRecording(listener)
        } else {
            // start SCO for voice and wait for the state
            audioManager.setBluetoothScoOn(true)
            // Connecting is asynchronous, and recording begins only from ScoStateReceiver.
            audioManager.startBluetoothSco()
        }
    }

    // stop recording immediately and inform the listener
    fun stopRecording(listener: RecordingListener) {
        try {
            recorder?.stop()
            logger.fine("recording stopped")
        } catch (e: IllegalStateException) {
            logger.fine("No active recording")
        } finally {
            recorder?.release()
            recorder = null
        }
        // Sent before scoConnected is cleared so onStopped reports the same stream as onStarted.
        // It is also sent when nothing was recording.
        listener.onStopped(streamType)
        // unregister the SCO state receiver
        try {
            WelviTixApplication.instance.applicationContext.unregisterReceiver(scoReceiver)
        } catch (e: IllegalArgumentException) {
            // this gets thrown if not registered, so this is no problem when stopping the SCO recording
        }
        // stop SCO if started
        if (scoConnected) {
            audioManager.stopBluetoothSco()
            audioManager.setBluetoothScoOn(false)
            scoConnected = false
            logger.fine("Stopped SCO")
        }
        // reset recording flag
        recording.set(false)
    }

    // stops the recording when the timer fires
    class StopRecordingTask internal constructor(private val listener: RecordingListener) : TimerTask() {
        // Stop recording the sound from the microphone
        // Release resources for the MediaRecorder object used for recording
        override fun run() {
            AudioRecorder.stopRecording(listener)
        }
    }

    // receiver to listen for SCO (Bluetooth microphone) state changes
    private class ScoStateReceiver internal constructor(
        private val file: File,
        private val duration: Int,
        private val listener: RecordingListener
    ) : BroadcastReceiver() {

        /**
         * Separates a failed attempt from the sticky DISCONNECTED delivered right after
         * registering, which must not start a recording.
         */
        private var connecting: Boolean = false

        override fun onReceive(context: Context, intent: Intent) {
            // Missing extras default to -1, which is logged as UNKNOWN.
            val previousState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1)
            val audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)

            logger.fine("SCO state changed: ${stateName(previousState)} --> ${stateName(audioState)}")

            when (audioState) {
                AudioManager.SCO_AUDIO_STATE_CONNECTING -> connecting = true
                AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                    logger.fine("Started SCO successfully. Start recording")
                    connecting = false
                    // Set before startRecording so onStarted reports STREAM_VOICE_CALL.
                    scoConnected = true
                    startRecording(file, duration, listener)
                }
                else -> if (connecting) {
                    logger.fine("Starting SCO failed, start default recording")
                    connecting = false
                    // scoConnected stays false, so this recording reports STREAM_MUSIC.
                    startRecording(file, duration, listener)
                }
            }
        }

        // Convert state to name
        private fun stateName(state: Int): String = when (state) {
            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> "DISCONNECTED"
            AudioManager.SCO_AUDIO_STATE_CONNECTING -> "CONNECTING"
            AudioManager.SCO_AUDIO_STATE_CONNECTED -> "CONNECTED"
            AudioManager.SCO_AUDIO_STATE_ERROR -> "ERROR"
            else -> "UNKNOWN"
        }
    }
}

package com.torvatec.connride.navigation.tomtom.go.setup

import android.content.Context
import com.obsatro.sdk.navigation.LocationMapMatchedListener
import com.obsatro.sdk.navigation.TomTomNavigation
import java.io.File
import java.util.logging.Logger

/**
 * Recorders of the positions driven during a guidance (debug traces): the primary one writes the
 * map-matched positions, the secondary one the raw positions, each as "time;lat;lon" lines in a
 * file of the app's traces folder. Each exists only when its recording is switched on.
 */
class TracesRecorders(
    private val context: Context,
    private val navigation: TomTomNavigation,
    recordTraces: Boolean,
    recordSecondaryTraces: Boolean
) {
    class TraceRecorder(private val file: File, private val navigation: TomTomNavigation, private val matched: Boolean) {
        private val listener = LocationMapMatchedListener { result ->
            val location = if (matched) result.matchedLocation.location else result.rawLocation
            file.appendText("${location.timestamp};${location.position.latitude};${location.position.longitude}\n")
        }

        fun startRecording() {
            file.parentFile?.mkdirs()
            navigation.addLocationMapMatchedListener(listener)
            LOGGER.fine { "Recording traces to $file" }
        }

        fun stopRecording() {
            navigation.removeLocationMapMatchedListener(listener)
        }
    }

    private val primary = if (recordTraces) TraceRecorder(traceFile("matched"), navigation, true) else null
    private val secondary = if (recordSecondaryTraces) TraceRecorder(traceFile("raw"), navigation, false) else null

    private fun traceFile(kind: String) = File(File(context.filesDir, "traces"), "trace_${kind}_${System.currentTimeMillis()}.txt")

    fun recorder(): TraceRecorder? = primary

    fun secondaryRecorder(): TraceRecorder? = secondary

    companion object {
        private val LOGGER = Logger.getLogger("TracesRecorders")
    }
}

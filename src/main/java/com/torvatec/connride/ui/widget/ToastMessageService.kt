/*
 * Arbitrates which toast is shown, exposing the current type and content through one LiveData. A
 * lower priority number wins: a new toast replaces the shown one only when nothing is shown or its
 * number is equal or lower. Timed toasts are dismissed by a main-looper handler callback. Types
 * with duration -1 are also kept in pendingToasts until removeToast, which falls back to the
 * pending toast with the lowest number. Example: UPDATE_AVAILABLE (12) is showing and
 * FAVORITE_ADDED (2) replaces it; after 3 seconds removal brings UPDATE_AVAILABLE back.
 */
package com.torvatec.connride.ui.widget

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.LiveDataFactory

class ToastMessageService {
    data class ToastContent(
        val message: LiveData<String>,
        val onClickListener: View.OnClickListener?,
        val progress: LiveData<Int>?,
        val maxProgress: LiveData<Int>
    )

    enum class ToastMessageType(
        val priority: Int,
        val isAlert: Boolean = false,
        val showIndicator: Boolean = false,
        val toastDurationSeconds: Int = 3
    ) {
        DEBUG_MESSAGE(0),
        INFO_CENTER_ERROR(1),
        FAVORITE_ADDED(2),
        FAVORITE_REMOVED(2),
        LOG_UPLOAD(3, toastDurationSeconds = -1),
        LOG_UPLOAD_FINISHED(4),
        PLANNED_TRIP_SAVED(5),
        RECORDING_STOPPED(6),
        BIKE_CONNECTED(7),
        BIKE_DISCONNECTED(7),
        TRIP_IMPORT_SUCCESS(8),
        MAP_NO_SEARCH_RESULTS(11),
        MAP_DOWNLOAD(11),
        UPDATE_AVAILABLE(12, showIndicator = true, toastDurationSeconds = -1),
        DIRC_DOWNLOAD(13, toastDurationSeconds = -1),
        DIRC_UPLOAD(13, toastDurationSeconds = -1),
        MAP_MODE_ERROR(9, isAlert = true, toastDurationSeconds = 15),
        TRIAL_PERIOD_INFO(14, showIndicator = true, toastDurationSeconds = 15),
        INSUFFICIENT_LOCATION_PERMISSION(15, showIndicator = true, toastDurationSeconds = -1),
        LOCATION_SERVICE(16, showIndicator = true, toastDurationSeconds = -1),
        MAPPING_ESTABLISHING_SUBSCRIPTION(17, showIndicator = true, toastDurationSeconds = -1),
        MAPPING_SUBSCRIPTION_SUCCESS(17),
        MAPPING_SUBSCRIPTION_FAILED(17, isAlert = true),
        MAPPING_DELETED_SUCCESS(18),
        MAPPING_DELETION_FAILED(18, isAlert = true)
    }

    /**
     * Posts null once no toast is left to show.
     */
    private val toastLiveData: MutableLiveData<Pair<ToastMessageType, ToastContent>?> = LiveDataFactory.newMutableLiveData()

    val currentToastLiveData: MutableLiveData<Pair<ToastMessageType, ToastContent>?>
        get() = toastLiveData

    /**
     * Keyed by type, so showing a persistent type again replaces its content; insertion order
     * decides ties in minByOrNull.
     */
    private val pendingToasts: MutableMap<ToastMessageType, ToastContent> = LinkedHashMap<ToastMessageType, ToastContent>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * -1 means no toast is shown.
     */
    private var currentPriority = -1


    private fun dismissAfterDelay(toastMessageType: ToastMessageType) {
        removeToast(toastMessageType)
    }

    fun removeToast(toastMessageType: ToastMessageType) {
        pendingToasts.remove(toastMessageType)
        // Only priorities are compared, so removing any type that shares the shown priority clears
        // or replaces the shown toast.
        if (currentPriority == toastMessageType.priority) {
            // Cancels any pending timed dismissal before switching to the next toast.
            handler.removeCallbacksAndMessages(null)

            // Find next to display, if any
            val next = if (pendingToasts.isNotEmpty()) {
                pendingToasts.toList().minByOrNull { it.first.priority }
            } else {
                null
            }
            currentPriority = next?.first?.priority ?: -1
            toastLiveData.postValue(next)
        }
    }

    @JvmOverloads
    fun showToast(
        message: LiveData<String>,
        listener: View.OnClickListener? = null,
        progress: LiveData<Int>? = null,
        maxProgress: LiveData<Int> = LiveDataFactory.newLiveDataWithValue(100),
        type: ToastMessageType
    ) {
        val content = ToastContent(message, listener, progress, maxProgress)

        if (type.toastDurationSeconds == -1) {
            // Toast will stay until manually dismissed
            pendingToasts[type] = content
        }

        // A toast with a higher number than the shown one is not displayed now; it can appear
        // later only if it was stored as pending above.
        if (currentPriority < 0 || type.priority <= currentPriority) {
            currentPriority = type.priority
            toastLiveData.postValue(type to content)
            // Cancels every callback on this handler, so the previous toast's timer can't dismiss
            // the new one.
            handler.removeCallbacksAndMessages(null)
            if (type.toastDurationSeconds > 0) {
                // Only positive durations schedule dismissal; -1 toasts stay until removeToast.
                handler.postDelayed(
                    { dismissAfterDelay(type) },
                    type.toastDurationSeconds.toLong() * 1000L
                )
            }
        }
    }

    @JvmOverloads
    fun showMessage(message: String, listener: View.OnClickListener? = null, type: ToastMessageType) {
        // Wraps the text in LiveData and keeps the default maxProgress of 100.
        showToast(LiveDataFactory.newLiveDataWithValue(message), listener, type = type)
    }
}

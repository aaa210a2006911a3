/*
 * Shows a message as a CradleActivity toast on the main thread when that activity is current.
 * Otherwise it falls back to ToastMessage with the given type, which defaults to DEBUG_MESSAGE.
 */
package com.torvatec.connride.feature.cradle.model.helpers

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService

@ExperimentalUnsignedTypes
object CratosToaster {
    private val application: WelviTixApplication
        get() = WelviTixApplication.requireInstance()

    fun toast(
        message: String,
        prefix: String? = null,
        iconResId: Int? = null,
        durationMs: Long? = null,
        backgroundColorResId: Int? = null,
        toastMessageType: ToastMessageService.ToastMessageType = ToastMessageService.ToastMessageType.DEBUG_MESSAGE
    ) {
        // Example: prefix "BLE" and message "lost" give "BLE lost"; a null prefix leaves just
        // "lost".
        val processedPrefix = if (prefix == null) "" else "$prefix "
        if (application.currentActivity is CradleActivity) {
            // The current activity is read again inside the block with a safe cast, because it may
            // have changed before the main thread runs it; in that case the toast is dropped.
            MainThreadRunner.runOnMainThread { (application.currentActivity as? CradleActivity)?.showToast(message, processedPrefix, iconResId, durationMs, backgroundColorResId) }
        } else {
            // This path keeps only the type; the icon, duration and background colour are not
            // passed on.
            ToastMessage.show("$processedPrefix$message", null, toastMessageType)
        }
    }
}

/*
 * Singleton entry point to the injected ToastMessageService: show wraps the message in live data
 * and forwards it with the listener and type, and showOfType asks the service to remove the toast
 * of that type.
 */
package com.torvatec.connride.ui.widget

import android.view.View

import com.torvatec.connride.livedata.LiveDataFactory.newLiveDataWithValue as liveDataWithValue

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Shows toast messages through [ToastMessageService].
 *
 */
object ToastMessage : KoinComponent {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val service: ToastMessageService by inject()

    /**
     * Show custom toast with a [message]
     */
    @JvmStatic
    @JvmOverloads
    fun show(message: String,
             listener: View.OnClickListener? = null,
             type: ToastMessageService.ToastMessageType) {
        service.showToast(liveDataWithValue(message), listener, type = type)
    }

    fun showOfType(type: ToastMessageService.ToastMessageType) {
        service.removeToast(toastMessageType = type)
    }
}

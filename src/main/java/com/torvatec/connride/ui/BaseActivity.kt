/*
 * Base activity that keeps the application's current-activity reference, shows the shared toast
 * banner, swallows cradle keys and reports start and stop to the analytics engine. The toast
 * observer is registered in onCreate, but the banner binding is only looked up in onStart.
 * showToast does nothing while that binding is null, and onResume re-applies the current toast
 * once it exists. The current activity is set in onResume and cleared in onPause or onDestroy.
 */
package com.torvatec.connride.ui

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.ToastLayoutBinding
import com.torvatec.connride.engine.analytics.AnalyticsEngine
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.ui.widget.ToastMessageService.ToastContent
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType.INSUFFICIENT_LOCATION_PERMISSION
import com.torvatec.connride.utils.CradleKeyFilter
import org.koin.android.ext.android.inject

/**
 * Base class of the application's activities.
 *
 * Registers the activity with the engine service and the application, and shows the current toast message.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected val toastMessageService by inject<ToastMessageService>()

    /**
     * Stays null for layouts without the toast view, which turns showToast into a no-op.
     */
    private var toastBinding: ToastLayoutBinding? = null
    /**
     * Set by subclasses when they ask for location permission. The next permission toast logs one
     * banner view and clears this flag.
     */
    protected var locationPermissionRequested = false

    private val engineService by inject<AnalyticsEngine>()

    /**
     * Clears the reference only if no other activity has since become current, so a late pause of
     * an old screen cannot wipe the new one.
     */
    private fun unregisterActivity() {
        if (this == WelviTixApplication.instance.currentActivity) {
            WelviTixApplication.instance.currentActivity = null
        }
    }

    private fun showToast(toast: Pair<ToastMessageType, ToastContent>?) {
        toastBinding?.apply {
            if (toast == null) {
                setVisible(false)
            } else {
                if (toast.first == INSUFFICIENT_LOCATION_PERMISSION && locationPermissionRequested) {
                    locationPermissionRequested = false
                    AnalyticsMessage.trackLocationBannerViewed()
                }
                setVisible(true)
                setToastContent(toast.second)
                setToastType(toast.first)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Cradle keys are consumed here and never reach the window's views.
        if (CradleKeyFilter.isCradleKey(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun onToastPairChanged(toast: Pair<ToastMessageType, ToastContent>?) {
        showToast(toast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldHideStatusBar()) window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The observer is bound to this activity's lifecycle, so LiveData stops delivering once
        // the activity is destroyed.
        toastMessageService.currentToastLiveData.observe(this, Observer { toast -> onToastPairChanged(toast) })
    }

    /** Whether the screen runs full screen, without the status bar. */
    open fun shouldHideStatusBar() = false

    override fun onDestroy() {
        unregisterActivity()
        super.onDestroy()
    }

    override fun onPause() {
        unregisterActivity()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        WelviTixApplication.instance.currentActivity = this
        toastMessageService.currentToastLiveData.value?.let {
            showToast(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Notifies the analytics engine; this is paired with onActivityStopped in onStop.
        engineService.onActivityStarted(this)

        val bindView = findViewById<TextView>(ResIdTable.toastText)
        if (bindView != null) {
            // getBinding returns null when the view carries no binding. The banner starts hidden
            // until a toast arrives.
            toastBinding = DataBindingUtil.getBinding(bindView)
            toastBinding?.lifecycleOwner = this
            toastBinding?.setVisible(false)
        }
    }

    override fun onStop() {
        super.onStop()
        engineService.onActivityStopped(this)
    }
}

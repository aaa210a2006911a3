package com.torvatec.connride.feature.cradle.model.input

import android.view.KeyEvent
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.helpers.CradleKeyFilter
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import java.util.ConcurrentModificationException
import java.util.logging.Logger

@ExperimentalUnsignedTypes
object MmcInputController {
    val instance get() = this

    private val logger = Logger.getLogger(MmcInputController::class.java.simpleName)
    /**
     * Plain list; adding or removing a listener during dispatch ends that dispatch early, so later
     * listeners miss the key.
     */
    private val listeners = mutableListOf<Listener>()

    fun interface Listener {
        // mmcKey: The MmcKey event that was triggered
        // source: The originator of the event
        // amount:  How often the key was pushed. For HID devices this would always be 1,
        //          but for LIN the amount is calculated as the steps from current state to the key being pressed.
        fun onMmcKey(mmcKey: MmcKey, source: MmcSource, amount: Int)
    }

    /**
     * The listener under the name the guideline, ride selection and time picker screens give it.
     */
    fun interface MmcInputListener : Listener

    /**
     * The listener list under the name the guideline screen gives it: this controller's own.
     */
    object MmcInputRegistry {
        fun addListener(listener: Listener) = MmcInputController.addListener(listener)

        fun removeListener(listener: Listener) = MmcInputController.removeListener(listener)
    }

    private fun activeCradleActivity(): CradleActivity? {
        return WelviTixApplication.requireInstance().currentActivity as? CradleActivity
    }

    fun sendFakeKey(mmcKey: MmcKey) {
        logger.fine { "MMC fake event: ${mmcKey.name}"}
        dispatch(mmcKey, MmcSource.FAKE, 1)
    }

    fun onHidKeyEvent(keyEvent: KeyEvent?) {
        // Only the release is handled, so each press yields one event and key repeats are ignored.
        if (keyEvent == null || keyEvent.action != KeyEvent.ACTION_UP) {
            return
        }

        // The key mappers throw on unlisted codes, so only cradle keys go on.
        if (!CradleKeyFilter.isCradleKey(keyEvent)) {
            return
        }

        // Navigation keys use the volume and media mapping, all others the D-pad mapping.
        val isNavigationKey = CradleKeyFilter.isNavigationKey(keyEvent)
        val mmcKey = if (isNavigationKey) {
            MmcKey.fromMediaKeyCode(keyEvent.keyCode)
        } else {
            MmcKey.fromDpadKeyCode(keyEvent.keyCode)
        }

        logger.fine { "MMC HID event: ${mmcKey.name}"}
        dispatch(mmcKey, MmcSource.HID, 1)
    }

    /**
     * amount is the number of wheel steps; button presses use the default of 1.
     */
    fun onLinKey(mmcKey: MmcKey, amount: Int = 1) {
        logger.fine { "MMC LIN event: ${mmcKey.name}"}
        dispatch(mmcKey, MmcSource.LIN, amount)
    }

    fun onSwipeKey(mmcKey: MmcKey) {
        logger.fine { "MMC swipe event: ${mmcKey.name}"}
        dispatch(mmcKey, MmcSource.SWIPE, 1)
    }

    private fun resolveDirection(mmcKey: MmcKey, mmcSource: MmcSource): MmcKey {
        // Swipe input keeps its direction; other sources are flipped unless the setting is enabled
        if (mmcSource != MmcSource.SWIPE && !CradleSettings.instance.isInvertMmcWheelDirection) {
            // With the setting off UP and DOWN swap; LEFT, RIGHT and long presses are never
            // changed.
            return when (mmcKey) {
                MmcKey.UP -> MmcKey.DOWN
                MmcKey.DOWN -> MmcKey.UP
                else -> mmcKey
            }
        }
        return mmcKey
    }

    private fun dispatch(mmcKey: MmcKey, mmcSource: MmcSource, amount: Int) {
        // Null when no CradleActivity is current; then every key reaches the listeners with its
        // amount unchanged.
        val isHandled = activeCradleActivity()?.getMmcTutorialState(mmcKey)
        // The tutorial has consumed the key
        if (isHandled?.handled == true) return

        try {
            listeners.forEach {
                // The tutorial can cap the amount: a LIN turn of 3 steps then arrives as amount 1.
                it.onMmcKey(
                    mmcKey = resolveDirection(
                        mmcKey = mmcKey,
                        mmcSource = mmcSource
                    ),
                    source = mmcSource,
                    amount = if (isHandled?.singleAmount == true) 1 else amount
                )
            }
        } catch (e: ConcurrentModificationException) {
            // The listener list changed during the dispatch
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}

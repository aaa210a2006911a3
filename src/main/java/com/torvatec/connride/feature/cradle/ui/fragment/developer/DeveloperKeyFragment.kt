/*
 * Developer screen that cradle hardware input can drive. While the fragment is resumed, an MMC key
 * listener pops the back stack on LEFT, and a swipe listener forwards swipe events to the view of
 * the topmost fragment. The fragment registers both listeners in onResume and removes them in
 * onPause, so input reaches it only while it is in the foreground.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.view.MotionEvent
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.ui.more.developer.DeveloperFragment

class DeveloperKeyFragment : DeveloperFragment() {
    private val mmcKeyListener = object : MmcInputController.Listener {
        override fun onMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, keyIndex: Int) {
            // Only LEFT is handled; all other keys are ignored.
            when (mmcKey) {
                MmcKey.LEFT -> navigateBack()
                else -> {}
            }
        }
    }
    private val touchListener = object : CradleTouchController.SwipeListener {
        override fun onSwipe(event: MotionEvent, distance: Float) {
            // Sends the event to the last fragment in the parent manager; the event is dropped if
            // there is none or it has no view.
            parentFragmentManager.fragments.lastOrNull()?.view?.dispatchTouchEvent(event)
        }
    }

    override fun handleBackPress(): Boolean {
        navigateBack()
        // Returning true marks the back press as consumed, so the default back handling does not
        // also run.
        return true
    }

    override fun onPause() {
        // Listeners are removed before super.onPause so no input arrives while the fragment is
        // pausing.
        CradleTouchController.removeListener(touchListener)
        MmcInputController.removeListener(mmcKeyListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.addListener(mmcKeyListener)
        CradleTouchController.apply {
            setSwiping(true)
            addListener(touchListener)
        }
    }

    override fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

}

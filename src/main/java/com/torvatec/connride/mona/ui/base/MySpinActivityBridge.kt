/*
 * Forwards four calls to MySpinBaseActivity: the index goes to sendFocusControl, and the others
 * trigger a screenshot, overlay alpha and layout size changes.
 */
package com.torvatec.connride.mona.ui.base

/**
 * Forwards calls to the given [MySpinBaseActivity].
 */
class MySpinActivityBridge(private val activity: MySpinBaseActivity) {

    fun selectIndex(pos: Int) {
        activity.sendFocusControl(pos)
    }

    fun resetFocus() {
        activity.takeScreenshotAndSave()
    }

    fun confirmFocus() {
        activity.toggleOverlayAlpha()
    }

    fun releaseFocus() {
        activity.cycleLayoutSize()
    }
}

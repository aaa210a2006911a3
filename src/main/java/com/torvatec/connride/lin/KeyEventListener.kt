package com.torvatec.connride.lin

import android.view.KeyEvent

/**
 * Receives android.view.KeyEvent objects; check the event's action for press or release.
 */
interface KeyEventListener {

    /**
     * Called when a key event is received.
     */
    fun onKeyEvent(event: KeyEvent)
}

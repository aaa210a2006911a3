/*
 * Menu action that resets the ICC engine service whenever it is invoked.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation

import com.torvatec.connride.engine.icc.IccEngine

object DebugCloseIceConnectionAction : () -> Unit {
    override fun invoke() {
        IccEngine.getInstance().resetService()
    }
}

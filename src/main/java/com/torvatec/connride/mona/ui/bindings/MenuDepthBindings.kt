/*
 * Applies a non-null menu depth to the view; null leaves it unchanged.
 */
package com.torvatec.connride.mona.ui.bindings

import com.torvatec.connride.mona.ui.view.MenuDepthLevelView

fun MenuDepthLevelView.setMenuDepth(level: Int?) {
    if (level != null) {
        setMenuLevel(level)
    }
}

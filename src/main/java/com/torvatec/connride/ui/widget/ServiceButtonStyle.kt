package com.torvatec.connride.ui.widget

/**
 * Apply logout button style for [ServiceButton] view
 *
 * @param isLogout Flag if logout style should be applied
 */
fun ServiceButton.applyLogoutStyle(isLogout: Boolean) {
    _isLogoutStyle = isLogout
    updateViews()

    // Redraw and re-measure, since the style can change both look and size.
    invalidate()
    requestLayout()
}

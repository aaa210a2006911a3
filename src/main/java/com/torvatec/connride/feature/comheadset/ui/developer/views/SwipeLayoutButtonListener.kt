/*
 * Callback for a swipe layout's general click and its right-button click.
 */
package com.torvatec.connride.feature.comheadset.ui.developer.views

interface SwipeLayoutButtonListener {
    fun onClick()

    fun onRightButtonClicked()
}

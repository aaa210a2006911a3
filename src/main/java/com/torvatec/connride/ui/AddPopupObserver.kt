/*
 * Shows the activity's login popup through the shared popup controller, and only when it is passed
 * true.
 */
package com.torvatec.connride.ui

internal class AddPopupObserver(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(isForced: Boolean) {
        if (isForced) {
            MainActivity.popupController.showDialog(activity.loginPopup)
        }
    }
}

package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import android.content.Context
import com.torvatec.cnrd.feature.conhub.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.dialog.PopupDialogFragment

/**
 * Asks the rider before the jacket's switch is set to blink the jacket's lights, which may not be
 * allowed where the rider rides. OK goes on and tells whether the rider asked not to be asked
 * again for this jacket; Cancel, or closing the dialog, does not go on.
 */
object BlinkPermissionRequester {

    fun requestPermission(context: Context, onGranted: (Boolean) -> Unit, onDenied: () -> Unit) {
        var dontAskAgain = false
        PopupDialogFragment()
            .setTitle(context.getString(R.string.jacket_blink_permission_title))
            .setHeaderVisible(true)
            .setMessage(context.getString(R.string.jacket_blink_permission_message))
            .addCheckbox(context.getString(R.string.jacket_blink_permission_dont_ask), { _, checked -> dontAskAgain = checked })
            .addButton(context.getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE), false, { onGranted(dontAskAgain) })
            .addButton(context.getString(StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE), true, { onDenied() })
            .setCancelListener(onDenied)
            .showInActivity(context)
    }
}

package com.torvatec.connride.ui

import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.more.FontAlertDialogBuilder

/**
 * Shows a non-cancelable dialog about an unsupported Android version, which
 * finishes the activity when confirmed.
 */
class UnsupportedVersionAction(private val activity: LaunchActivity) : () -> Unit {

    /**
     * Implements a function type, so an instance can be passed wherever a () -> Unit is expected.
     */
    override operator fun invoke() {
        FontAlertDialogBuilder(activity)
            .apply {

                setTitle("Unsupported Android version")

                setMessage(StringResources.unsupportedVersionMessage)

                setPositiveButton(android.R.string.ok, {_,_->
                    activity.finish()
                })

                // Back or an outside tap cannot close the dialog. Only OK closes it, and OK
                // finishes the activity.
                setCancelable(false)
            }
            .show()
    }
}

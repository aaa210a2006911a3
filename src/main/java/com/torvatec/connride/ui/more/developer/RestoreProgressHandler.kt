/*
 * Drives a progress dialog from restore status updates and returns false on every call.
 */
package com.torvatec.connride.ui.more.developer

import android.app.ProgressDialog
import com.torvatec.connride.utils.backup.RestoreStatus

internal class RestoreProgressHandler(private val dialog: ProgressDialog) : (RestoreStatus) -> Boolean
{
    override fun invoke(status: RestoreStatus): Boolean
    {
        val progress = status.progress
        val inProgress = status.inProgress

        // A negative progress, such as -1, makes the dialog indeterminate; 0 or more shows a
        // determinate bar at that value.
        dialog.isIndeterminate = progress < 0

        if (inProgress)
        {
            dialog.progress = progress
        }
        else
        { // dismiss dialog
            dialog.dismiss()
        }

        return false
    }
}

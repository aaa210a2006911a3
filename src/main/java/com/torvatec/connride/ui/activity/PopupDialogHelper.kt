/*
 * Shows an informational popup with a single OK button from a given context, and returns without
 * doing anything when the context is null.
 */
package com.torvatec.connride.ui.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.dialog.PopupDialogFragment

object PopupDialogHelper {
    /**
     * Displays an informational popup dialog with an OK button.
     */
    fun showPopup(context: Context?) {
        if (context == null) {
            return
        }
        val popup = PopupDialogFragment()
        popup.setMessage(context.getString(StringResources.LOCAL_IMAGE_REQUIRED_MESSAGE))
        popup.addButton(
            context.getString(StringResources.OK_UPPERCASE),
            false
        )
        // Posting to the main looper's handler lets callers on any thread request the dialog,
        // which is then shown on the main thread.
        Handler(Looper.getMainLooper()).post { popup.showInActivity(context) }
    }
}

/*
 * Builds confirm popups with an OK button by calling DialogFactory's Context extension. The two
 * factories differ only in which message string resource they wrap. Each passes the caller's
 * onConfirm through unchanged.
 */
package com.torvatec.connride.ui.map

import android.content.Context
import com.torvatec.connride.StringResources
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.dialog.PopupDialogFragment

object ConfirmPopupFactory {

    fun createConfirmDialog(
        context: Context,
        onConfirm: () -> Unit
    ): PopupDialogFragment {

        // with(DialogFactory) brings the createConfirmDialogWithOk extension into scope, so it can
        // be called on context.
        return with(DialogFactory) { context.createConfirmDialogWithOk(
            StringResource(StringResources.confirmDialogMessage),
            onConfirm
        ) }
    }

    fun createAlternateConfirmDialog(
        context: Context,
        onConfirm: () -> Unit
    ): PopupDialogFragment {

        return with(DialogFactory) { context.createConfirmDialogWithOk(
            StringResource(StringResources.alternateConfirmDialogMessage),
            onConfirm
        ) }
    }
}

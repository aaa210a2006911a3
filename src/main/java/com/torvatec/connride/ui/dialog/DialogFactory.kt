package com.torvatec.connride.ui.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.ui.more.FontAlertDialogBuilder
import com.torvatec.connride.utils.CoordinateFormatter
import androidx.appcompat.app.AlertDialog

/**
 * Creates the dialogs that fragments commonly show.
 */
object DialogFactory {

    /**
     * Builds an OK/Cancel dialog. Only OK runs confirmAction; Cancel is added with no action and
     * the opposite flag.
     */
    fun Context.createConfirmDialog(
        message: StringResource,
        confirmAction: () -> Unit
    ): PopupDialogFragment {
        val popupDialog = PopupDialogFragment()
        popupDialog.setMessage(message.resolve(this))
        popupDialog.addButton(getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE), false, {
            confirmAction()
        })
        popupDialog.addButton(getString(StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE), true)
        return popupDialog
    }

    // Like createConfirmDialog, but the OK button is added as an action button.
    fun Context.createConfirmDialogWithOk(
        message: StringResource,
        confirmAction: () -> Unit
    ): PopupDialogFragment {
        val popupDialog = PopupDialogFragment()
        popupDialog.setMessage(message.resolve(this))
        // OK is a plain button with the action, while Cancel is still added with the true flag.
        popupDialog.addButton(getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE), false, { confirmAction() })
        popupDialog.addButton(getString(StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE), true)
        return popupDialog
    }

    /**
     * Single-button dialog. OK has no action, so it only closes the dialog.
     */
    fun Context.createMessageDialog(
        message: StringResource
    ): PopupDialogFragment {
        val popupDialog = PopupDialogFragment()
        popupDialog.setMessage(message.resolve(this))
        popupDialog.addButton(getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE), false)
        return popupDialog
    }

    fun showMaintenanceDialog(context: Context) {
        val dialog = PopupDialogFragment()
        // getDrawable may return null; the tint is then skipped and the icon stays null.
        dialog.setIcon(ContextCompat.getDrawable(context, DrawableRes.maintenance_icon)?.apply {
            setTint(ContextCompat.getColor(context, ColorRes.maintenance_icon_tint))
        })
        dialog.setTitle(context.getString(StringResources.MAINTENANCE_CARD_HINT))
        dialog.setMessage(context.getString(StringResources.NEXT_SERVICE_HINT))
        dialog.addButton(context.getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE))
        // Set because this dialog, unlike the others here, carries a title and an icon.
        dialog.setHeaderVisible(true)
        dialog.showInActivity(context)
    }

    /**
     * Tells that no base map is active yet (the base maps page activates one); Continue hands the
     * dialog's context to [onContinue].
     */
    fun createBaseMapDialog(context: Context, onContinue: (Context) -> Unit): AlertDialog =
        createConfirmDialog(context, R.string.regions_base_map_title, R.string.regions_base_map_message, R.string.regions_continue, onContinue)

    /**
     * The legal disclaimer of the Japan and Korea base maps' regions, to accept before they
     * download; Accept hands the dialog's context to [onAccept].
     */
    fun createLegalDialog(context: Context, onAccept: (Context) -> Unit): AlertDialog =
        createConfirmDialog(context, R.string.regions_legal_title, R.string.regions_legal_message, R.string.regions_accept, onAccept)

    /** A titled message whose positive button hands the dialog's context to [onPositive]; the other one cancels. */
    private fun createConfirmDialog(context: Context, title: Int, message: Int, positive: Int, onPositive: (Context) -> Unit): AlertDialog =
        FontAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onPositive(context) }
            .setNegativeButton(StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE, null)
            .create()

    /** Asks to download [region], with its size; Download installs it through the map loader. */
    fun createRegionDialog(context: Context, region: MapRegion): AlertDialog =
        FontAlertDialogBuilder(context)
            .setTitle(region.name)
            .setMessage(context.getString(R.string.regions_download_message,
                CoordinateFormatter.formatFileSize(region.getSizeBytes(false), context)))
            .setPositiveButton(R.string.regions_download) { _, _ -> MapLoaderService.installRegion(region) }
            .setNegativeButton(StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE, null)
            .create()
}

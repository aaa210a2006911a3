package com.torvatec.connride.mona.util

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import java.util.logging.Logger

/**
 * A helper class for creating and managing popup dialogs.
 */
object DialogHelper {

    private val logger = Logger.getLogger("DialogHelper")

    /**
     * Creates the base [PopupDialogFragment] that all the other dialogs are extending.
     */
    private fun createDialogFragment(): PopupDialogFragment = PopupDialogFragment().apply {
        // Touching outside does not dismiss, so the dialog closes only through its buttons or
        // cancel handling.
        setCancelOnTouchOutside(false)
        setGravity(Gravity.START or Gravity.TOP)
    }

    /**
     * Shows a new instance of the [PopupDialogFragment] that shows an error and allows to retry on a connection failure.
     *
     * @param context an activity context to look up the correct string resources for the popup
     * @param customContext whether the connection attempt failed when using an apps custom Mona context or not
     * @param fragmentManager a [FragmentManager] to enqueue the dialog using a transaction
     * @param acceptCallback method that should be called when the accept button was clicked (to continue the operation)
     */
    fun showConnectionErrorDialog(
            context: Context,
            fragmentManager: FragmentManager,
            acceptCallback: () -> Unit,
            cancelCallback: () -> Unit,
            customContext: Boolean
    ): DialogFragment? {
        // A new dialog is shown only if no fragment has this tag, or if the existing one fails the
        // L1 check.
        val previousDialog = fragmentManager.findFragmentByTag("FRAGMENT_CONNECTION_ERROR_DIALOG")

        // If there's already an error dialog showing we just don't show another one
        if (previousDialog?.isAdded == true) {
            // Null tells the caller that no dialog was shown and no callback will fire.
            return null
        }

        // The message depends on whether the failure happened in the custom context.
        val message = context.getString(if (customContext) R.string.mona_app_launcher_connection_failed_dialog_message else R.string.mona_connection_specification_connection_error_dialog_message)

        val dialog = createDialogFragment().apply {
            setMessage(message)
        }

        // Buttons are added in order, Cancel first and then Retry.
        dialog.addButton(context.getString(R.string.mona_common_button_cancel), false, View.OnClickListener {
            logger.fine("Dialog canceled")
            cancelCallback()
        })

        dialog.addButton(context.getString(R.string.mona_common_button_retry), false, View.OnClickListener {
            logger.fine("ConnectionErrorDialog onClicked: Retry")
            acceptCallback()
        })

        logger.fine("Show ConnectionErrorDialog")
        // Shown under the same tag that is looked up above, so repeated calls find this dialog.
        dialog.show(fragmentManager, "FRAGMENT_CONNECTION_ERROR_DIALOG")
        return dialog
    }

    /**
     * Shows a new instance of the [PopupDialogFragment] that shows an error about another conflicting launcher app that was detected.
     *
     * @param context an activity context to look up the correct string resources for the popup
     * @param fragmentManager a [FragmentManager] to enqueue the dialog using a transaction
     * @param cancelCallback method that should be called when the cancel button was clicked (to close the fragment)
     */
    fun showOtherLauncherFoundDialog(
            context: Context,
            fragmentManager: FragmentManager,
            otherLauncherPackage: String,
            cancelCallback: () -> Unit
    ): DialogFragment? {
        // This uses the connection-error tag, so this dialog and the connection error dialog block
        // each other.
        val previousDialog = fragmentManager.findFragmentByTag("FRAGMENT_CONNECTION_ERROR_DIALOG")

        // If there's already an error dialog showing we just don't show another one
        if (previousDialog?.isAdded == true) {
            return null
        }

        // The other launcher's package name is formatted into the message.
        val message = context.getString(R.string.mona_app_launcher_different_launcher_active_dialog_message, otherLauncherPackage)

        val dialog = createDialogFragment().apply {
            setMessage(message)
        }

        dialog.addButton(context.getString(R.string.mona_common_button_cancel), false, View.OnClickListener {
            logger.fine("Dialog canceled")
            cancelCallback()
        })

        logger.fine("Show OtherLauncherFoundErrorDialog")
        dialog.show(fragmentManager, "FRAGMENT_CONNECTION_ERROR_DIALOG")
        return dialog
    }

    /**
     * Shows a new instance of the [PopupDialogFragment] that explains the given permissions.
     *
     * @param context an activity context to look up the correct string resources for the popup
     * @param fragmentManager a [FragmentManager] to enqueue the dialog using a transaction
     * @param titleId *resource* ID of the title for the header
     * @param iconRes optional *resource* ID of the icon for the header
     * @param messageId *resource* ID of the message to show
     * @param acceptCallback method that should be called when the accept button was clicked (to continue the operation)
     * @param cancelCallback method that should be called when the dialog was canceled
     */
    fun showPermissionExplanationDialog(
            context: Context,
            fragmentManager: FragmentManager,
            @StringRes titleId: Int,
            @DrawableRes iconRes: Int?,
            @StringRes messageId: Int,
            acceptCallback: () -> Unit,
            cancelCallback: () -> Unit,
    ): DialogFragment? {
        val previousDialog = fragmentManager.findFragmentByTag("FRAGMENT_PERMISSION_DIALOG")

        // If there's already a permission dialog showing we just don't show another one
        if (previousDialog?.isAdded == true) {
            return null
        }

        val dialog = createDialogFragment().apply {
            // Header
            setHeaderVisible(true)
            setTitle(context.getString(titleId))
            // With a null icon resource, no icon is set on the header.
            if (iconRes != null) {
                setIcon(ContextCompat.getDrawable(context, iconRes))
            }
            // Body
            setMessage(context.getString(messageId))
        }

        val buttonText = context.getString(R.string.mona_common_button_continue)
        dialog.addButton(buttonText, false, View.OnClickListener {
            logger.fine("PermissionExplanationDialog onClicked: Continue")
            acceptCallback()
        })

        // Only a Continue button is added, so cancellation is reported through the cancel listener
        // rather than a button.
        dialog.setCancelListener {
            logger.fine("Dialog canceled")
            cancelCallback()
        }

        logger.fine("Show PermissionExplanationDialog")
        dialog.show(fragmentManager, "FRAGMENT_PERMISSION_DIALOG")
        return dialog
    }

    /**
     * Shows a new instance of the [PopupDialogFragment] that asks to enable Wi-Fi hotspot for the user.
     *
     * @param context an activity context to look up the correct string resources for the popup
     * @param fragmentManager a [FragmentManager] to enqueue the dialog using a transaction
     * @param acceptCallback method that should be called when the accept button was clicked (to continue the operation)
     * @param cancelCallback method that should be called when the cancel button was clicked (to close the fragment)
     * @param isAutoEnableWifiChecked initial checked state of the checkbox
     */
    fun showWifiDialog(
            context: Context,
            fragmentManager: FragmentManager,
            acceptCallback: (enable: Boolean) -> Unit,
            cancelCallback: () -> Unit,
            isAutoEnableWifiChecked: Boolean,
    ): DialogFragment? {
        val previousDialog = fragmentManager.findFragmentByTag("FRAGMENT_WIFI_DIALOG")

        // If there's already a Wi-Fi dialog showing we just don't show another one
        if (previousDialog?.isAdded == true) {
            return null
        }

        // The checkbox and its message variant are used only below Android 10 (Q).
        val showCheckBox = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        // Only the checkbox listener changes this, so from Q on the accept callback always
        // receives false.
        var isAutoEnableWifi = false

        val message = context.getString(if (showCheckBox) R.string.mona_connection_specification_enable_wifi_dialog_message else R.string.mona_connection_specification_enable_wifi_hotspot_dialog_message)

        val dialog = createDialogFragment().apply {
            setMessage(message)

            if (showCheckBox) {
                // Show checkbox to always start the hotspot automatically if the user checks it...
                addCheckbox(context.getString(R.string.mona_common_message_dont_ask_again), CompoundButton.OnCheckedChangeListener { _, isChecked ->
                    isAutoEnableWifi = isChecked
                }, isAutoEnableWifiChecked)
            }
        }

        dialog.addButton(context.getString(R.string.mona_common_button_cancel), false, View.OnClickListener {
            logger.fine("Dialog canceled")
            cancelCallback()
        })

        dialog.addButton(context.getString(R.string.mona_common_button_retry), false, View.OnClickListener {
            logger.fine("RequestWifiDialog onClicked: Retry")
            // Passes the checkbox state at the time of the click.
            acceptCallback(isAutoEnableWifi)
        })

        logger.fine("Show RequestWifiDialog")
        dialog.show(fragmentManager, "FRAGMENT_WIFI_DIALOG")
        return dialog
    }
}

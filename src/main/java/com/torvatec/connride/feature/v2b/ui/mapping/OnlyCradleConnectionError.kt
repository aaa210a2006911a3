/*
 * Shows a cradle connection error as a message dialog when its composable enters composition, and
 * sends the user back once they leave it. The composable only starts the dialog from an effect,
 * the public extension passes straight to the private builder, and the builder fills the dialog
 * with title, icon, message and one confirm button. Confirming and dismissing both call the
 * navigator's back step.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat
import com.torvatec.connride.feature.v2b.MappingDrawables
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.navigation.util.DisplayUtils
import com.torvatec.connride.ui.dialog.MessageDialog

/**
 * Screen which is shown if only the cradle has a connection error.
 *
 * @param context The application's context.
 * @param navigator A screen navigator.
 */
@Composable
internal fun OnlyCradleConnectionErrorScreen(
    context: Context,
    navigator: ScreenNavigator
) {
    // The Unit key means the dialog is shown once per time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        context.showErrorDialog(navigator)
    }
}

/**
 * Shows an error dialog to the user ([showCradleErrorDialog]).
 *
 * @param context The application's context.
 * @param navigator A screen navigator.
 */
internal fun Context.showErrorDialog(navigator: ScreenNavigator) {
    showCradleErrorDialog(navigator)
}

/**
 * Shows the dialog in which users can get an error information.
 *
 * @receiver The application's context.
 */
private fun Context.showCradleErrorDialog(navigator: ScreenNavigator) {
    val errorDrawable = ContextCompat.getDrawable(this, MappingDrawables.cradleConnectionErrorIcon)
    val dialog = MessageDialog()
        .setTitle(getString(MappingStrings.cradleErrorTitle))
        .setIcon(errorDrawable, DisplayUtils.dpToPx(CONTENT_PADDING, resources))
        .setCancelable(true)
        .setMessage(getString(MappingStrings.cradleErrorMessage))
    // The confirm button and the dismiss listener both go back, so the screen is left however the
    // dialog ends.
    dialog.setPositiveButton(getString(MappingStrings.confirmButton), false, {
        navigator.navigateBack()
    })
        .setOnDismissListener {
            navigator.navigateBack()
        }
    dialog.show(this)
}

/**
 * Icon padding in dp, turned into pixels by dpToPx using the context's resources.
 */
private const val CONTENT_PADDING = 16

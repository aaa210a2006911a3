/*
 * Shows a classic message dialog from Compose that offers to retry a failed mapping or to open
 * feedback. The composable gets the RepeatMappingViewModel from LocalViewModelStoreOwner2 and
 * starts the dialog once through LaunchedEffect. The dialog's buttons and its cancel listener then
 * call the view model directly.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.ui.LocalViewModelStoreOwner2
import com.torvatec.connride.navigation.util.DisplayUtils
import com.torvatec.connride.ui.dialog.MessageDialog
import com.torvatec.connride.ui.feedback.FeedbackIntentFactory
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun RepeatMappingDialog(
    context: Context,
    errorMessage: String?
) {
    val viewModel: RepeatMappingViewModel = koinViewModel(viewModelStoreOwner = LocalViewModelStoreOwner2.current)

    // Keyed on Unit, the effect runs only when the composable enters composition, so a later
    // errorMessage does not reach a dialog that is already showing.
    LaunchedEffect(Unit) {
        context.showRepeatMappingDialog(viewModel, errorMessage)
    }
}

private fun Context.showRepeatMappingDialog(
    viewModel: RepeatMappingViewModel,
    errorMessage: String?
) {
    val icon = ContextCompat.getDrawable(this, AppDrawables.repeatMappingIcon)

    val dialog = MessageDialog()
    dialog.setIcon(icon, DisplayUtils.dpToPx(16, resources))
    dialog.setCancelable(true)
    dialog.setTitle(getString(MappingStrings.repeatMappingTitle))
    // A null errorMessage falls back to the generic error text, formatted with "UNKNOWN" as its
    // argument.
    dialog.setMessage(errorMessage ?: getString(MappingStrings.repeatMappingErrorMessage, "UNKNOWN"))
    dialog.addButton(getString(MappingStrings.repeatMappingRetry), doNotDismissOnClick = false, onClick = { view -> onRetryClicked(viewModel, view) })
    // Unlike retry, this button passes doNotDismissOnClick = true.
    dialog.addButton(getString(MappingStrings.repeatMappingFeedback).uppercase(), doNotDismissOnClick = true, onClick = { view -> onHelpClicked(view) })
    // Only cancelling reports to viewModel.dismiss(). The retry path calls only retry().
    dialog.setOnCancelListener { onDismissed(viewModel) }
    dialog.show(this)
}

private fun onRetryClicked(
    viewModel: RepeatMappingViewModel,
    view: View
) {
    viewModel.retry()
}

private fun Context.onHelpClicked(view: View) {
    FeedbackIntentFactory.openFeedback(this)
}

private fun onDismissed(
    viewModel: RepeatMappingViewModel
) {
    viewModel.dismiss()
}

/*
 * Shows an ownership dialog with a checkbox once the view model has a subscriber count. The count
 * decides whether the OK button starts enabled. A local disapproved flag is shared by the checkbox
 * callback and the confirm click, so confirm sends the checkbox state at the moment of the click.
 * Confirm starts the subscribe-mapping worker. Cancel and dismissal both navigate back.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import com.torvatec.connride.feature.v2b.MappingDrawables
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.feature.v2b.ui.LocalViewModelStoreOwner2
import com.torvatec.connride.navigation.util.DisplayUtils
import com.torvatec.connride.ui.dialog.MessageDialog
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun SelectOwnershipDialog(
    context: Context,
    navigator: ScreenNavigator
) {
    val viewModel: ApproveMappingViewModel = koinViewModel(viewModelStoreOwner = LocalViewModelStoreOwner2.current)
    // Starts as null, so nothing is shown until nonNullSubscriberFlow emits.
    val numberOfSubscribers = viewModel.nonNullSubscriberFlow.collectAsState(initial = null).value

    if (numberOfSubscribers != null) {
        // Keyed on Unit inside the null check, only the first non-null count opens the dialog.
        // Counts emitted later are ignored.
        LaunchedEffect(Unit) {
            context.showSelectOwnershipDialog(navigator, viewModel, numberOfSubscribers)
        }
    }
}

private fun Context.showSelectOwnershipDialog(
    navigator: ScreenNavigator,
    viewModel: ApproveMappingViewModel,
    subscriberCount: Int
) {
    // Starts as true to match checked = false. Confirming without touching the checkbox sends
    // disapproved = true.
    var disapproved = true
    val icon = ContextCompat.getDrawable(this, MappingDrawables.ownershipIcon)

    val dialog = MessageDialog()
        .setTitle(getString(MappingStrings.selectOwnershipTitle))
        .setIcon(icon, DisplayUtils.dpToPx(16, resources))
        .setCancelable(true)
        .setMessage(getString(viewModel.subscriberStatusRes))

    dialog.addCheckBox(
        label = getString(MappingStrings.selectOwnershipCheckBox),
        onChanged = { _, isChecked ->
            // With exactly seven subscribers the OK button also follows the checkbox state
            if (subscriberCount == 7) {
                // Enabling the button is handled separately below, on every toggle.
                dialog.setButtonChecked(OK_BUTTON_TAG, isCheck = isChecked)
            }

            disapproved = !isChecked
            dialog.setButtonEnabled(OK_BUTTON_TAG, enabled = isOkEnabled(subscriberCount, disapproved))
        },
        checked = false
    )

    // While disapproved is still true, the button starts enabled only when the count is inside
    // VALID_SUBSCRIBER_RANGE.
    dialog
        .addButtonWithTag(
            label = getString(MappingStrings.selectOwnershipConfirm),
            doNotDismissOnClick = false,
            dismissButton = true,
            onClick = { view -> onConfirmClicked(viewModel, disapproved, view) },
            tag = OK_BUTTON_TAG,
            enabled = isOkEnabled(subscriberCount, disapproved)
        )
        .addButton(
            label = getString(MappingStrings.selectOwnershipCancel),
            doNotDismissOnClick = true,
            onClick = { view -> onCancelClicked(navigator, view) }
        )
        .setOnDismissListener { onDismissed(navigator) }
    dialog.show(this)
}

/**
 * A count inside ApproveMappingViewModel.VALID_SUBSCRIBER_RANGE always enables OK. A count outside it
 * enables OK only after the checkbox is checked, which makes disapproved false.
 */
private fun isOkEnabled(
    subscriberCount: Int,
    disapproved: Boolean
) = if (
    subscriberCount in ApproveMappingViewModel.VALID_SUBSCRIBER_RANGE ||
    !disapproved
) true else false

private fun onConfirmClicked(
    viewModel: ApproveMappingViewModel,
    disapproved: Boolean,
    view: View
) {
    // Receives the captured disapproved value, so checking the box sends false and leaving it
    // unchecked sends true.
    viewModel.startSubscribeMappingWorker(disapproved, true)
}

private fun onCancelClicked(
    navigator: ScreenNavigator,
    view: View
) {
    navigator.navigateBack()
}

private fun onDismissed(
    navigator: ScreenNavigator
) {
    // This runs on every dismissal, including the one that follows confirm, so the screen is left
    // through here as well.
    navigator.navigateBack()
}

/**
 * Links the confirm button to the later setButtonEnabled and setButtonChecked calls that look it
 * up by tag.
 */
private const val OK_BUTTON_TAG = "OK_BUTTON_TAG"

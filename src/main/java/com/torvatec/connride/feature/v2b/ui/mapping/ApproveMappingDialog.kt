/*
 * Opens a View-based MessageDialog from Compose, using texts and an icon from MappingStrings and
 * MappingDrawables. The composable resolves its view model from LocalViewModelStoreOwner2 and
 * opens the dialog once. The checkbox and buttons then call back into that view model and the
 * navigator.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import android.content.Context
import android.widget.CompoundButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.feature.v2b.MappingDrawables
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.ui.LocalViewModelStoreOwner2
import com.torvatec.connride.navigation.util.DisplayUtils
import com.torvatec.connride.ui.dialog.MessageDialog
import org.koin.androidx.compose.koinViewModel

@Composable
fun ApproveMappingDialog(context: Context, navigator: ScreenNavigator) {
    val viewModel: ApproveMappingViewModel = koinViewModel(viewModelStoreOwner = LocalViewModelStoreOwner2.current)
    // Keyed on Unit, the effect runs once per entry into composition, so recompositions do not
    // open a second dialog.
    LaunchedEffect(Unit) {
        context.showApproveMappingDialog(navigator, viewModel)
    }
}

private fun Context.showApproveMappingDialog(navigator: ScreenNavigator, viewModel: ApproveMappingViewModel) {
    val icon = ContextCompat.getDrawable(this, MappingDrawables.icon)
    MessageDialog()
        .setTitle(getString(MappingStrings.title))
        .setImage(icon, DisplayUtils.dpToPx(16, resources))
        .setIsScrollable(true)
        .setMessage(getString(MappingStrings.message))
        .also { dialog ->
            if (viewModel.isPrimary) {
                // Only primary users see this checkbox. It starts unchecked and passes every
                // toggle to setNeverShowEligibility.
                dialog.addCheckbox(
                    getString(MappingStrings.autoApprove),
                    onCheckedChangeListener = { _: CompoundButton, isChecked: Boolean -> viewModel.setNeverShowEligibility(isChecked) },
                    false
                )
            }
            // This button only calls onMappingApproved and does not navigate.
            dialog.addButton(getString(MappingStrings.cancel), false, { viewModel.onMappingApproved() })
                .addButton(getString(MappingStrings.confirm), true, {
                    viewModel.trackV2bWelcomeDialogDismiss()
                    navigator.navigateBack()
                })
                .setOnDismissListener {
                    navigator.navigateBack()
                }
        }
        .show(this)
}

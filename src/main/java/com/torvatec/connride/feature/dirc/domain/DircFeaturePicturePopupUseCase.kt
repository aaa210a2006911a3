/*
 * Supplies the cloud picture disclaimer dialog: its visibility comes from a settings flag, and its
 * title, icon, message and button text come from resources.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.core.content.ContextCompat
import android.content.Context
import androidx.lifecycle.LiveData
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.feature.dirc.DircDialogProvider
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.ui.dialog.PopupDialogFragment

class DircFeaturePicturePopupUseCase(
    private val settingsRepository: DircFeatureSettingsRepository,
) : DircDialogProvider {

    override fun observeVisible(): LiveData<Boolean> {
        return settingsRepository.observePopupCloudDisclaimerShouldShow()
    }

    override fun createDialog(context: Context): PopupDialogFragment {
        return PopupDialogFragment().apply {
            setTitle(context.getString(DircResources.pictureMessageTitle))
            setIcon(ContextCompat.getDrawable(context, DrawableRes.picturesExplanationIcon))
            setMessage(context.getString(DircResources.pictureMessage))
            setHeaderVisible(true)
            // Both the confirm button and cancelling call popupCloudDisclaimerConfirmed(), so the
            // disclaimer is recorded as confirmed whichever way the dialog is closed.
            addButton(context.getString(DircResources.confirmation), false, { settingsRepository.popupCloudDisclaimerConfirmed() })
            setCancelListener {
                settingsRepository.popupCloudDisclaimerConfirmed()
            }
        }
    }
}

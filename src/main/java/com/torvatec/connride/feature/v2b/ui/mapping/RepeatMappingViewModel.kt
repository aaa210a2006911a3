/*
 * The repeat-mapping dialog's view model, declared nowhere: written from RepeatMappingDialog, its
 * caller. Retrying starts the mapping again from its entry point; cancelling leaves the dialog.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.v2b.MappingEntryPoint
import com.torvatec.connride.feature.v2b.ScreenNavigator

class RepeatMappingViewModel(private val navigator: ScreenNavigator) : ViewModel() {

    fun retry() = navigator.replace(MappingEntryPoint)

    fun dismiss() = navigator.navigateBack()
}

/*
 * The repeat-mapping dialog's view model, declared nowhere: written from RepeatMappingDialog, its
 * caller. Retrying goes back to the mapping's entry point (the dialog leaves the back stack; the
 * flow closes when it was opened on the dialog); cancelling leaves the dialog.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.v2b.MappingEntryPoint
import com.torvatec.connride.feature.v2b.ScreenNavigator

class RepeatMappingViewModel(private val navigator: ScreenNavigator) : ViewModel() {

    fun retry() = navigator.popBackTo(MappingEntryPoint, false)

    fun dismiss() = navigator.navigateBack()
}

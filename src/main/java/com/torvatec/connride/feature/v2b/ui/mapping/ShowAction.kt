/*
 * Error callback that only ever sets the shared flag to true and never clears it.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.compose.runtime.MutableState

internal class ShowAction(
    private val errorDialogShown: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        errorDialogShown.value = true
    }
}

/*
 * Contract that builds the feature's popup dialog for a given context and reports as LiveData
 * whether it is visible.
 */
package com.torvatec.connride.feature.dirc

import android.content.Context
import androidx.lifecycle.LiveData
import com.torvatec.connride.ui.dialog.PopupDialogFragment

interface DircDialogProvider {
    fun createDialog(context: Context): PopupDialogFragment

    fun observeVisible(): LiveData<Boolean>
}

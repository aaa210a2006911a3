/*
 * Resolves the BikeInfoViewModel in the owner's view model store, with the qualifier and the
 * parameters lambda. The owner is read again on every invoke.
 */
package com.torvatec.connride.ui.bike.info.tabs

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.viewmodel.ext.android.getViewModelByClass
import org.koin.core.parameter.ParameterDefinition

internal class ViewModelFactory(
    private val fragment: Fragment,
    private val qualifier: String?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProvider: (() -> CreationExtras)?,
    private val parameters: ParameterDefinition
) : () -> BikeInfoViewModel {
    override fun invoke(): BikeInfoViewModel {
        return fragment.getViewModelByClass(
            BikeInfoViewModel::class,
            null,
            qualifier,
            owner,
            parameters
        )
    }
}

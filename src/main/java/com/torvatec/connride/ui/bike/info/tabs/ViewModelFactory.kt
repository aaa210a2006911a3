/*
 * Resolves the BikeInfoViewModel through c_2.c. It passes along the owner's view model store, the
 * creation extras, the qualifier, a scope from l8.a_2.a and the parameters lambda. The owner and
 * extras are read again on every invoke.
 */
package com.torvatec.connride.ui.bike.info.tabs

import H8.c_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import z8.a_2

internal class ViewModelFactory(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProvider: (() -> CreationExtras)?,
    private val parameters: () -> y8.a_2
) : () -> BikeInfoViewModel {
    override fun invoke(): BikeInfoViewModel {
        val viewModelStore = owner().viewModelStore
        // When there is no extras provider, the fragment's own default creation extras are used.
        val extras = extrasProvider?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = l8.a_2.a( fragment )

        return c_2.c(
            requestedClass = BikeInfoViewModel::class,
            viewModelStore = viewModelStore,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}

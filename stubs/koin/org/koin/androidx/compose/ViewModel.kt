// Stand-in for Koin 3's koin-androidx-compose (the app's container is the Koin 1 stand-in): the view
// model of a composable, built by the container and kept in the owner's ViewModelStore. The
// definition gets the view model's SavedStateHandle (over the owner's arguments) as its parameter.
package org.koin.androidx.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.android.viewmodel.ext.android.koinViewModelFactory
import org.koin.core.parameter.parametersOf

@Composable
inline fun <reified T : ViewModel> koinViewModel(
    viewModelStoreOwner: ViewModelStoreOwner? = LocalViewModelStoreOwner.current
): T {
    val owner = checkNotNull(viewModelStoreOwner) { "No ViewModelStoreOwner for ${T::class.java.name}" }
    return remember(owner) { resolveViewModel(owner, T::class.java) }
}

fun <T : ViewModel> resolveViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T {
    val arguments: Bundle? = (owner as? Fragment)?.arguments ?: (owner as? NavBackStackEntry)?.arguments
    val factory = object : AbstractSavedStateViewModelFactory(owner as SavedStateRegistryOwner, arguments) {
        override fun <V : ViewModel> create(key: String, modelClass: Class<V>, handle: SavedStateHandle): V =
            koinViewModelFactory(clazz.kotlin, null) { parametersOf(handle) }.create(modelClass)
    }
    return ViewModelProvider(owner, factory).get(clazz)
}

// Stand-in for Koin 3's koin-androidx-compose (the app's container is the Koin 1 stand-in): the view
// model of a composable, built by the container and kept in the owner's ViewModelStore.
package org.koin.androidx.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext

@Composable
inline fun <reified T : ViewModel> koinViewModel(
    viewModelStoreOwner: ViewModelStoreOwner? = LocalViewModelStoreOwner.current
): T {
    val owner = checkNotNull(viewModelStoreOwner) { "No ViewModelStoreOwner for ${T::class.java.name}" }
    return remember(owner) { resolveViewModel(owner, T::class.java) }
}

fun <T : ViewModel> resolveViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V = StandAloneContext.koinContext.instanceRegistry
            .resolve(InstanceRequest("", clazz.kotlin, null, emptyParameterDefinition()))
    }
    return ViewModelProvider(owner.viewModelStore, factory).get(clazz)
}

// Stand-in for Koin 1.0.x (org.koin:koin-android-viewmodel, not served): view models that the container
// builds and a ViewModelStore keeps.
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

/** The owner whose ViewModelStore keeps the view model. */
typealias ViewModelStoreOwnerDefinition = () -> ViewModelStoreOwner

/** The view model of [clazz] in the store of [from]: built by the container the first time, then kept. */
fun <T : ViewModel> LifecycleOwner.getViewModelByClass(
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    from: ViewModelStoreOwnerDefinition = { this as ViewModelStoreOwner },
    parameters: ParameterDefinition = emptyParameterDefinition()
): T {
    val provider = ViewModelProvider(from().viewModelStore, koinViewModelFactory(clazz, name, parameters))
    return if (key != null) provider.get(key, clazz.java) else provider.get(clazz.java)
}

/** The factory whose view models the container builds: the definition of [clazz] named [name], with [parameters]. */
fun <T : ViewModel> koinViewModelFactory(clazz: KClass<T>, name: String?, parameters: ParameterDefinition) =
    object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            StandAloneContext.koinContext.instanceRegistry.resolve(InstanceRequest(name ?: "", clazz, null, parameters))
    }

fun <T : ViewModel> LifecycleOwner.viewModelByClass(
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    from: ViewModelStoreOwnerDefinition = { this as ViewModelStoreOwner },
    parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModelByClass(clazz, key, name, from, parameters) }

inline fun <reified T : ViewModel> LifecycleOwner.getViewModel(
    key: String? = null,
    name: String? = null,
    noinline from: ViewModelStoreOwnerDefinition = { this as ViewModelStoreOwner },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = getViewModelByClass(T::class, key, name, from, parameters)

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    key: String? = null,
    name: String? = null,
    noinline from: ViewModelStoreOwnerDefinition = { this as ViewModelStoreOwner },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = viewModelByClass(T::class, key, name, from, parameters)

/** The view model kept by the fragment's activity, so shared with the activity's other fragments. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    key: String? = null,
    name: String? = null,
    noinline from: ViewModelStoreOwnerDefinition = { requireActivity() },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = viewModelByClass(T::class, key, name, from, parameters)

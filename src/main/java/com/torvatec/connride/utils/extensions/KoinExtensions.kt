package com.torvatec.connride.utils.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.emptyParameterDefinition
import kotlin.reflect.KClass

fun <T : ViewModel> javaSharedViewModel(fragment: Fragment, clazz: KClass<T>): T {
  // The cast throws if requireActivity() does not return a ViewModelStoreOwner. `.value` resolves the instance
  // immediately.
  return fragment.viewModelByClass(clazz, null, null, {
    fragment.requireActivity() as ViewModelStoreOwner
  }, emptyParameterDefinition()).value
}

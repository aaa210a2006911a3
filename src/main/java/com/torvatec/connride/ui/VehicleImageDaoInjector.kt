/*
 * Supplies a VehicleImageDao lazily, because invoke asks the component's Koin instance registry
 * for that class with the given name, scope and parameters.
 */
package com.torvatec.connride.ui

import android.content.ComponentCallbacks
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import kotlin.jvm.functions.Function0
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope

class VehicleImageDaoInjector(
        private val callbacks: ComponentCallbacks,
        private val name: String?,
        private val scope: Scope?,
        private val parameters: (() -> Any)?
) : Function0<Any?> {
    /**
     * A null name, scope or parameters value is forwarded unchanged into the request.
     */
    override fun invoke(): Any? = callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name,VehicleImageDao::class, scope, parameters))
}

/*
 * Returns a callable that, each time it is invoked, resolves a BikeDao from the Koin instance
 * registry of the given component.
 */
package com.torvatec.connride.ui

import android.content.ComponentCallbacks
import com.torvatec.connride.persistence.room.dao.BikeDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

/**
 * Construction resolves nothing; the lookup uses the captured name, scope and parameters and runs
 * inside the delegated lambda on every call.
 */
class BikeDaoProvider(
        callbacks: ComponentCallbacks,
        name: String,
        scope: Scope?,
        private val parameters: () -> ParameterList
) : () -> BikeDao by { callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, BikeDao::class, scope, parameters)) }

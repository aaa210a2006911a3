/*
 * Builds a DircFeatureCloudBikeHandler for the dependency container by taking its bike repository
 * and vehicle image DAO from the container at call time. The class implements the (ParameterList)
 * -> DircFeatureCloudBikeHandler function type, so an instance can be handed over wherever such a
 * definition function is expected.
 */
package com.torvatec.connride.feature.dirc.di

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudBikeHandler
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// Each dependency is resolved from the instance registry of the enclosing module.
class DircFeatureCloudBikeHandlerProvider(
    private val thisModule: ModuleDefinition
) : (ParameterList) -> DircFeatureCloudBikeHandler {

    /**
     * Each call builds a new handler. The repository is looked up before the DAO, and if either
     * lookup throws, the exception reaches the caller and no handler is built.
     */
    override fun invoke(it: ParameterList): DircFeatureCloudBikeHandler = DircFeatureCloudBikeHandler(
        mBikeRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                BikeRepository2::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mVehicleImageDao = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                VehicleImageDao::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}

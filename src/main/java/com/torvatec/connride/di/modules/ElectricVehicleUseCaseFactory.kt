/*
 * Wires an ElectricVehicleUseCase from five collaborators resolved from the owning module's Koin
 * registry: the connected-bike use case, the bike repository, the record DAO, the event bus and
 * the map settings. The lookups run in constructor order on each call to invoke, and the
 * ParameterList argument is never read.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.settings.IMapSettings

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class ElectricVehicleUseCaseFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> ElectricVehicleUseCase {
    /**
     * The resolved values are passed by position, so adding or reordering a constructor parameter
     * of ElectricVehicleUseCase means adding or moving the matching resolve call and cast here.
     */
    override fun invoke(it: ParameterList) = ElectricVehicleUseCase(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition())
        ) as ConnectedBikeUseCase,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())
        ) as BikeRepository2,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", RecordDao::class, null, emptyParameterDefinition())
        ) as RecordDao,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", EventBus::class, null, emptyParameterDefinition())
        ) as EventBus,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", IMapSettings::class, null, emptyParameterDefinition())
        ) as IMapSettings
    )
}

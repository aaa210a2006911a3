/*
 * Builds a BatteryGuardUseCase for Koin by pulling its two collaborators out of the module's
 * instance registry each time the factory function is invoked.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.service.batteryguard.BatteryGuardUseCase
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class BatteryGuardUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, BatteryGuardUseCase> {
    override fun invoke(it: ParameterList): BatteryGuardUseCase {
        // Kotlin evaluates arguments left to right, so the reminder DAO is resolved before the
        // bike source. If either resolve call throws, the use case is never constructed.
        return BatteryGuardUseCase(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", BatteryReminderDao::class, null, emptyParameterDefinition())),
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", AllBikesSource::class, null, emptyParameterDefinition()))
        )
    }
}

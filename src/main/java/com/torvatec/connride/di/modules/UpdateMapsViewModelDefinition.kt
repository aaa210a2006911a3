/*
 * Builds an UpdateMapsViewModel around a MapInfoSource, which is resolved by type from the Koin
 * context of the module passed to the constructor. No request parameters are read.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * UpdateMapsViewModel definition for the Koin DI.
 */
class UpdateMapsViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, UpdateMapsViewModel> {

    override fun invoke(params: ParameterList): UpdateMapsViewModel {
        // The source is fetched from the instance registry on each invocation and cast to
        // MapInfoSource before it is handed to the view model.
        val mapInfoSource = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", MapInfoSource::class, null, emptyParameterDefinition())) as MapInfoSource
        }
        return UpdateMapsViewModel(mapInfoSource)
    }

}

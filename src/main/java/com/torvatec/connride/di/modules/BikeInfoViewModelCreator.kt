/*
 * Supplies the factory function that creates a BikeInfoViewModel each time this
 * ParameterList-taking definition is invoked. It reads no call parameters. Instead it looks up
 * five dependencies from the module's Koin context instance registry, using the same request shape
 * for each. Each result is cast to its expected type and passed to the constructor by position, so
 * the order must match the constructor's parameters.
 */
package com.torvatec.connride.di.modules

import android.content.res.Resources
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.ui.bike.info.BikeInfoViewModel
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/** Builds a [BikeInfoViewModel], resolving each dependency from the module's instance registry. */
internal class BikeInfoViewModelCreator(
    private val module: ModuleDefinition
) : Function1<ParameterList, BikeInfoViewModel> {
    /**
     * Kotlin evaluates arguments left to right, so the registry is queried in constructor order.
     * If a lookup returns an object of another type, its cast fails with a ClassCastException
     * before the view model is built.
     */
    override fun invoke(it: ParameterList): BikeInfoViewModel = BikeInfoViewModel(
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", Resources::class, null, emptyParameterDefinition())) as Resources,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", AllBikesSource::class, null, emptyParameterDefinition())) as AllBikesSource,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition())) as ConnectedBikeUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", ActiveBikeSource::class, null, emptyParameterDefinition())) as ActiveBikeSource,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", SettingsRepository::class, null, emptyParameterDefinition())) as SettingsRepository
    )
}

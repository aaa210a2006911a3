package com.torvatec.connride.di.modules

import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import di.dsl.context.definition.Module
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class RouteSettingsUseCaseProvider(private val module: Module) :
    Function1<ParameterList, RouteSettingsUseCase> {
    override fun invoke(it: ParameterList): RouteSettingsUseCase {
        // The three requests run left to right in constructor order: DefaultRouteSettings,
        // GuidingRepository, then NavigationStateMachine. If any argument throws, the later
        // requests are skipped and no RouteSettingsUseCase is built. The incoming parameters are
        // never passed on.
        return RouteSettingsUseCase(
            module.context().instanceRegistry().n<DefaultRouteSettings>(
                InstanceRequest(
                    "",
                    DefaultRouteSettings::class,
                    null,
                    emptyParameterDefinition()
                )
            ), module.context().instanceRegistry().n<GuidingRepository>(InstanceRequest("", GuidingRepository::class, null, emptyParameterDefinition())),
            module.context().instanceRegistry().n<NavigationStateMachine>(
                InstanceRequest(
                    "",
                    NavigationStateMachine::class,
                    null,
                    emptyParameterDefinition()
                )
            )
        )
    }
}

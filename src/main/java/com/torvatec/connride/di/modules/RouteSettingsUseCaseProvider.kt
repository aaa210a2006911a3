/*
 * Assembles a RouteSettingsUseCase for Koin out of three registry lookups: the stored default
 * route settings, the guiding repository and the navigation state machine. Each invocation
 * resolves all three again through the module's instance registry and passes them positionally in
 * that order.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class RouteSettingsUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, RouteSettingsUseCase> {
    override fun invoke(it: ParameterList): RouteSettingsUseCase {
        // Arguments are evaluated left to right, so DefaultRouteSettings is resolved first and
        // NavigationStateMachine last. Reordering them would feed the wrong object to a parameter,
        // so keep this order aligned with the constructor.
        return RouteSettingsUseCase(
            module.koinContext.instanceRegistry.resolve<DefaultRouteSettings>(
                InstanceRequest(
                    "",
                    DefaultRouteSettings::class,
                    null,
                    emptyParameterDefinition()
                )
            ), module.koinContext.instanceRegistry.resolve<GuidingRepository>(InstanceRequest("", GuidingRepository::class, null, emptyParameterDefinition())),
            module.koinContext.instanceRegistry.resolve<NavigationStateMachine>(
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

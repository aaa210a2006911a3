/*
 * Creates a NavigationSettingsViewModel without using any caller parameters. Its two dependencies,
 * a route-settings use case and a default route settings object, are each resolved from the
 * module's instance registry. Each is cast to its type before being passed in constructor order.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/** Builds a [NavigationSettingsViewModel], resolving its dependencies from the module's instance registry. */
internal class NavigationSettingsViewModelCreator(
    private val module: ModuleDefinition
) : Function1<ParameterList, NavigationSettingsViewModel> {
    /**
     * The ParameterList is ignored. Lookups follow the constructor's order, and a registry result
     * of the wrong type fails its cast before the view model exists.
     */
    override fun invoke(it: ParameterList): NavigationSettingsViewModel = NavigationSettingsViewModel(
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", RouteSettingsUseCase::class, null, emptyParameterDefinition())) as RouteSettingsUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", DefaultRouteSettings::class, null, emptyParameterDefinition())) as DefaultRouteSettings
    )
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel
import di.dsl.context.definition.Module
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/** Builds a [NavigationSettingsViewModel], resolving its dependencies from the module's instance registry. */
internal class NavigationSettingsViewModelCreator(
    private val module: Module
) : Function1<a_2, NavigationSettingsViewModel> {
    /**
     * The incoming parameters are not read. Both dependencies are cast to their types in
     * constructor order, so a null or mismatched lookup result throws when this view model is
     * created.
     */
    override fun invoke(it: a_2): NavigationSettingsViewModel = NavigationSettingsViewModel(
        module.context().instanceRegistry().n(c_2("", RouteSettingsUseCase::class, null, a())) as RouteSettingsUseCase,
        module.context().instanceRegistry().n(c_2("", DefaultRouteSettings::class, null, a())) as DefaultRouteSettings
    )
}

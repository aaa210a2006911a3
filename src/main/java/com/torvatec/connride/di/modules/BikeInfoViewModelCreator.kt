package com.torvatec.connride.di.modules

import android.content.res.Resources
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.ui.bike.info.BikeInfoViewModel
import di.dsl.context.definition.Module
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/** Builds a [BikeInfoViewModel], resolving each dependency from the module's instance registry. */
internal class BikeInfoViewModelCreator(
    private val module: Module
) : Function1<a_2, BikeInfoViewModel> {
    /**
     * The incoming parameters are not read. Arguments are positional, so their order must match
     * the BikeInfoViewModel constructor. Each lookup result is cast to its type, so a null or
     * mismatched result throws here, when the view model is built.
     */
    override fun invoke(it: a_2): BikeInfoViewModel = BikeInfoViewModel(
        module.context().instanceRegistry().n(c_2("", Resources::class, null, a())) as Resources,
        module.context().instanceRegistry().n(c_2("", AllBikesSource::class, null, a())) as AllBikesSource,
        module.context().instanceRegistry().n(c_2("", ConnectedBikeUseCase::class, null, a())) as ConnectedBikeUseCase,
        module.context().instanceRegistry().n(c_2("", ActiveBikeSource::class, null, a())) as ActiveBikeSource,
        module.context().instanceRegistry().n(c_2("", SettingsRepository::class, null, a())) as SettingsRepository
    )
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class IccSettingsChangedUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, IccSettingsChangedUseCase> {
    /**
     * Resolves BikeStatusProvider on every call, so each IccSettingsChangedUseCase is new and the
     * provider lookup repeats.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): IccSettingsChangedUseCase = IccSettingsChangedUseCase(module.c().c().n(c_2("", BikeStatusProvider::class, null, ParameterListKt.a())) as BikeStatusProvider)
}

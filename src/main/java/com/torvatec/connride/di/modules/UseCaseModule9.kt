package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.repository.DistanceUnitSetting

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.c_2
import org.koin.core.parameter.a

/**
 * DistanceUnitSetting is built over UnitRepository, requested by class; a result of another type
 * throws ClassCastException at the cast.
 */
internal class UseCaseModule9(private val thisModule: a_2) : Lambda<DistanceUnitSetting>(1), (org.koin.core.parameter.a_2) -> DistanceUnitSetting {
    override fun invoke(it: org.koin.core.parameter.a_2): DistanceUnitSetting {
        return DistanceUnitSetting(thisModule.c().c().n(c_2("", UnitRepository::class, null, a())) as UnitRepository)
    }
}

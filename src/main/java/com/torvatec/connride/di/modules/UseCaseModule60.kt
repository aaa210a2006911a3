package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.appusagereporting.AppUsageRepository
import com.torvatec.connride.domain.appusagereporting.AppUsageTracker

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.c_2
import org.koin.core.parameter.a

/**
 * Two lookups, keyed by AppUsageRepository and BikeRepository2, fill AppUsageTracker's arguments
 * in that order; a mistyped result throws ClassCastException at the cast.
 */
internal class UseCaseModule60(private val thisModule: a_2) : Lambda<AppUsageTracker>(1), (org.koin.core.parameter.a_2) -> AppUsageTracker {
    override fun invoke(it: org.koin.core.parameter.a_2): AppUsageTracker {
        return AppUsageTracker(thisModule.c().c().n(c_2("", AppUsageRepository::class, null, a())) as AppUsageRepository, thisModule.c().c().n(c_2("", BikeRepository2::class, null, a())) as BikeRepository2)
    }
}

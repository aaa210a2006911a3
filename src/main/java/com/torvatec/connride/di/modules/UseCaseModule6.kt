package com.torvatec.connride.di.modules

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.c_2
import org.koin.core.parameter.a

/**
 * The lookup result is cast to PlannedRouteRepository, so a value of any other type fails here
 * with ClassCastException.
 */
internal class UseCaseModule6(private val thisModule: a_2) : Lambda<PlannedRouteDeleter>(1), (org.koin.core.parameter.a_2) -> PlannedRouteDeleter {
    override fun invoke(it: org.koin.core.parameter.a_2): PlannedRouteDeleter {
        return PlannedRouteDeleter(thisModule.c().c().n(c_2("", PlannedRouteRepository::class, null, a())) as PlannedRouteRepository)
    }
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.ActiveBikeCategoryProvider

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Creates a new ActiveBikeCategoryProvider on every call; a registry result that is not a
 * BikeRepository2 throws ClassCastException.
 */
internal class ActiveBikeCategoryProviderFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> ActiveBikeCategoryProvider {
    override fun invoke(it: a_2) = ActiveBikeCategoryProvider(
        thisModule.context().instanceRegistry().n(
            c_2("", BikeRepository2::class, null, a())
        ) as BikeRepository2
    )
}

package com.torvatec.connride.feature.k06

import org.koin.dsl.module.Module

/**
 * The Koin modules that the k06 feature loads when it is created. Its definitions (the app mode use
 * case and the developer page's view model) stand in files that stay out of the build, so it holds none.
 */
object PlaceExtensionMapper {

    fun modules(): List<Module> = emptyList()
}

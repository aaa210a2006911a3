/*
 * A zero-argument function that looks up a GuidingRepository in the component's Koin container on
 * every call, using the stored qualifier and parameters.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import com.torvatec.connride.data.GuidingRepository
import q8.a_2

class GuidingRepositoryProvider(
    private val component: a_2, private val qualifier: z8.a_2?, private val parameters: (() -> Any?)?
) : Function0<GuidingRepository> {
    override fun invoke(): GuidingRepository {
        return component.getKoin().f().b().c(GuidingRepository::class, qualifier, parameters)
    }
}

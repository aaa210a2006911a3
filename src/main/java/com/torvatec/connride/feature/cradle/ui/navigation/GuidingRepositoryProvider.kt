/*
 * A zero-argument function that looks up a GuidingRepository in the component's Koin container on
 * every call, using the stored qualifier and parameters.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import com.torvatec.connride.data.GuidingRepository
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.KoinComponent

class GuidingRepositoryProvider(
    private val component: KoinComponent, private val qualifier: String?, private val parameters: ParameterDefinition?
) : Function0<GuidingRepository> {
    override fun invoke(): GuidingRepository {
        return component.getKoin().get<GuidingRepository>(qualifier ?: "", null, parameters ?: emptyParameterDefinition())
    }
}

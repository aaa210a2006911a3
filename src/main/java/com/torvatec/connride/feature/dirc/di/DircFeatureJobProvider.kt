/*
 * Supplies a new coroutine Job with no parent on every invocation.
 */
package com.torvatec.connride.feature.dirc.di

import kotlinx.coroutines.Job
import org.koin.core.parameter.ParameterList

class DircFeatureJobProvider : (ParameterList) -> Job {

    override fun invoke(it: ParameterList): Job = Job()
}

package com.torvatec.connride.ui

import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.parametersOf

/**
 * Provide [ParameterList] with parameters for the profile fragment of the logout popup.
 */
object ProfileFragmentParameters : () -> ParameterList {
    /**
     * Parameters are positional: false comes first, then null.
     */
    override fun invoke(): ParameterList = parametersOf(false, null)
}

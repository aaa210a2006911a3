/*
 * Supplies the single PermissionsUtil object as a Koin definition body, ignoring whatever
 * parameters the caller passes.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.utils.PermissionsUtil

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParameterList

internal object PermissionCheckerLambda : (ParameterList) -> PermissionsUtil {
    override fun invoke(it: ParameterList): PermissionsUtil {
        return PermissionsUtil
    }
}

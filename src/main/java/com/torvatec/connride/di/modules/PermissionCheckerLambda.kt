package com.torvatec.connride.di.modules

import com.torvatec.connride.utils.PermissionsUtil

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.a_2

internal object PermissionCheckerLambda : Lambda<PermissionsUtil>(1), (a_2) -> PermissionsUtil {
    override fun invoke(it: a_2): PermissionsUtil {
        // Returns the PermissionsUtil object itself, so every call yields the same instance.
        return PermissionsUtil
    }
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.utils.PermissionsUtil

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

internal object UtilsModuleLambda : Lambda<Unit>(1), (a_2) -> Unit {
    override fun invoke(module: a_2) {
        val o = PermissionCheckerLambda
        val kind = Kind.Single
        // Kind.Single with isEager false builds PermissionsUtil once, on first request;
        // allowOverride false rejects a second PermissionsUtil definition.
        val definition = BeanDefinition("", PermissionsUtil::class, kind = kind, isEager = false, allowOverride = false, definition = o)
        module.b().add(definition)
    }
}

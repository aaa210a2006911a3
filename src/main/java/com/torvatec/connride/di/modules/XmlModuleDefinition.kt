/*
 * Registers XmlSerializer as an unnamed Koin factory built by XmlSerializerFactory, so each
 * request for it gets a fresh serializer.
 */
package com.torvatec.connride.di.modules

import org.koin.dsl.context.ModuleDefinition

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.xmlpull.v1.XmlSerializer

internal object XmlModuleDefinition : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) {
        module.definitions.add(BeanDefinition("", XmlSerializer::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = XmlSerializerFactory))
    }
}

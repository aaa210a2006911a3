package com.torvatec.connride.di.modules

import d.a.b.a.a_2

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.xmlpull.v1.XmlSerializer

internal object XmlModuleDefinition : (a_2) -> Unit {
    override fun invoke(module: a_2) {
        // Factory, because an XmlSerializer keeps output and document state, so each consumer
        // needs its own.
        module.b().add(BeanDefinition("", XmlSerializer::class, kind = Kind.Factory, isEager = false, allowOverride = false, definition = XmlSerializerFactory))
    }
}

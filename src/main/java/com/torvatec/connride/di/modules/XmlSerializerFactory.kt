package com.torvatec.connride.di.modules

import android.util.Xml
import org.koin.core.parameter.a_2
import org.xmlpull.v1.XmlSerializer

internal object XmlSerializerFactory : Function1<a_2, XmlSerializer> {
    /**
     * Parameters are ignored. Xml.newSerializer() returns a new serializer on every call.
     */
    override fun invoke(parameters: a_2): XmlSerializer = Xml.newSerializer()
}

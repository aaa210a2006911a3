/*
 * Gives Koin a new Android XmlSerializer on each call and ignores any parameters passed.
 */
package com.torvatec.connride.di.modules

import android.util.Xml
import org.koin.core.parameter.ParameterList
import org.xmlpull.v1.XmlSerializer

internal object XmlSerializerFactory : Function1<ParameterList, XmlSerializer> {
    override fun invoke(parameters: ParameterList): XmlSerializer = Xml.newSerializer()
}

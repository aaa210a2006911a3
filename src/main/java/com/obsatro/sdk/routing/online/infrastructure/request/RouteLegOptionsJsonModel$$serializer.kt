/*
 * Reads and writes per-leg route options (route type, windingness, hilliness and a route stop) for
 * kotlinx.serialization as four optional, nullable elements. The descriptor, childSerializers,
 * deserialize and serialize all depend on the same index order, 0 to 3, so they must change
 * together. The three text options travel as plain strings, and the route stop is passed to
 * RouteStopJsonModel$$serializer. Decoding tracks which elements arrived in a bit mask passed to
 * the RouteLegOptions2 constructor, and encoding drops null elements unless the encoder asks for
 * defaults.
 */
package com.obsatro.sdk.routing.online.infrastructure.request

import com.obsatro.sdk.routing.online.internal.RouteLegOptions2
import com.obsatro.sdk.routing.online.internal.RouteStop2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object `RouteLegOptionsJsonModel$$serializer` : GeneratedSerializer<RouteLegOptions2> {
    /**
     * Declares four elements. The count must match the addElement calls and the width of the mask,
     * whose highest bit is 8; the true flags let input leave any element out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.routing.online.infrastructure.request.RouteLegOptionsJsonModel", this, 4).apply {
        addElement("routeType", true)
        addElement("windingness", true)
        addElement("hilliness", true)
        addElement("routeStop", true)
    }

    /**
     * Every slot is nullable, so any of the four may be null both in the input and in the model.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, `RouteStopJsonModel$$serializer`.nullable)

    override fun deserialize(decoder: Decoder): RouteLegOptions2 {
        val serialDesc = descriptor
        // Bit n of seen0 marks element n as present in the input.
        var seen0: Int
        val input = decoder.beginStructure(serialDesc)
        // The null starting values double as the previous value handed to each decode call.
        var routeType: Any? = null
        var windingness: Any? = null
        var hilliness: Any? = null
        var routeStop: Any? = null
        // In sequential mode all four elements are read in index order, with no index lookups.
        if (input.decodeSequentially()) {
            routeType = input.decodeNullableSerializableElement(serialDesc, 0, String.serializer(), routeType)
            // 0xf sets bits 0 to 3, recording all four elements as present.
            seen0 = 0xf
            windingness = input.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), windingness)
            hilliness = input.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), hilliness)
            routeStop = input.decodeNullableSerializableElement(serialDesc, 3, `RouteStopJsonModel$$serializer`, routeStop)
        } else {
            seen0 = 0
            // Otherwise indices arrive in any order until -1, and an unknown index throws
            // UnknownFieldException. Example: input holding only hilliness and routeStop yields
            // seen0 = 4 or 8 = 12.
            loop@while (true) {
                when (val index = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        routeType = input.decodeNullableSerializableElement(serialDesc, 0, String.serializer(), routeType)
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        windingness = input.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), windingness)
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        hilliness = input.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), hilliness)
                        seen0 = seen0 or 4
                    }
                    3 -> {
                        routeStop = input.decodeNullableSerializableElement(serialDesc, 3, `RouteStopJsonModel$$serializer`, routeStop)
                        seen0 = seen0 or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(serialDesc)
        // seen0 lets the constructor tell elements that were omitted from ones that were present
        // as null.
        return RouteLegOptions2(
            seen0,
            routeType as String?,
            windingness as String?,
            hilliness as String?,
            routeStop as RouteStop2?,
        )
    }

    override fun serialize(encoder: Encoder, value: RouteLegOptions2) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // Each element is written only when it is non-null or when the format requests defaults,
        // so a model with all four values null encodes as an empty structure.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || value.routeType != null) {
            output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), value.routeType)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || value.windingness != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), value.windingness)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || value.hilliness != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), value.hilliness)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || value.routeStop != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, `RouteStopJsonModel$$serializer`, value.routeStop)
        }
        // Closes the structure opened at the start of serialize, after all four checks have run.
        output.endStructure(serialDesc)
    }
}

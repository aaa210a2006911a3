/*
 * Converts an EvConnectorDetails to and from a structure with a required string id and five
 * optional elements. Connector type and current type each have their own serializer, power is a
 * Double, and current and voltage are Ints. Deserialize either reads in fixed order, when the
 * format allows it, or runs an index-driven loop; both paths record which elements were present as
 * bits of seen before calling the constructor. Serialize always writes id, then writes each
 * optional element only when it is non-null or the format requests defaults.
 */
package com.obsatro.sdk.search.online.internal.deserializer.model

import com.obsatro.sdk.search.online.internal.ConnectorType
import com.obsatro.sdk.search.online.internal.CurrentType
import com.obsatro.sdk.search.online.internal.EvConnectorDetails
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Suppress("DEPRECATION_ERROR")
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(""),
)
internal object EvConnectorDetailsJsonModelSerializer : GeneratedSerializer<EvConnectorDetails> {
    /**
     * This element order fixes the indices: id 0, type 1, ratedPowerKW 2, currentA 3, currentType
     * 4, voltageV 5. The when branches, the seen bits and childSerializers must follow it.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("com.obsatro.sdk.search.online.internal.deserializer.model.EvConnectorDetailsJsonModel", this, 6).apply {
            addElement("id", isOptional = false)
            addElement("type", isOptional = true)
            addElement("ratedPowerKW", isOptional = true)
            addElement("currentA", isOptional = true)
            addElement("currentType", isOptional = true)
            addElement("voltageV", isOptional = true)
        }

    /**
     * Only id uses a non-nullable serializer; the rest accept an explicit null. The current type
     * entry is the inline CurrentType serializer, so that element is a bare string.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, ConnectorTypeJsonModelSerializer.nullable, DoubleSerializer.nullable, IntSerializer.nullable, CurrentTypeJsonModelSerializer.nullable, IntSerializer.nullable)

    override fun deserialize(decoder: Decoder): EvConnectorDetails {
        val local = decoder.beginStructure(descriptor)
        var type: ConnectorType?
        var ratedPowerKW: Double?
        var currentA: Int?
        var currentType: CurrentType?
        var voltageV: Int?
        var id: String?
        var seen: Int
        // In the sequential path, every element is read once in index order and seen is set to 63,
        // with all six bits set.
        if (local.decodeSequentially()) {
            id = local.decodeStringElement(descriptor, 0)
            type = local.decodeNullableSerializableElement(descriptor, 1, ConnectorTypeJsonModelSerializer, null)
            ratedPowerKW = local.decodeNullableSerializableElement(descriptor, 2, DoubleSerializer, null)
            currentA = local.decodeNullableSerializableElement(descriptor, 3, IntSerializer, null)
            currentType = local.decodeNullableSerializableElement(descriptor, 4, CurrentTypeJsonModelSerializer, null)
            voltageV = local.decodeNullableSerializableElement(descriptor, 5, IntSerializer, null)
            // all six elements were read
            seen = 63
        } else {
            var continueLoop = true
            seen = 0
            // All locals start as null, so any key absent from the input stays null. For example,
            // input with only id and voltageV ends with seen = 1 or 32 = 33.
            id = null
            voltageV = null
            currentA = null
            currentType = null
            ratedPowerKW = null
            type = null
            while (continueLoop) {
                when (val index = local.decodeElementIndex(descriptor)) {
                    -1 -> continueLoop = false
                    0 -> {
                        // id is read as a plain string with no previous value, so a repeated id
                        // key simply overwrites the earlier string.
                        id = local.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        type = local.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            ConnectorTypeJsonModelSerializer,
                            type,
                        )
                        seen = seen or 2
                    }
                    2 -> {
                        // Each optional element passes its current value as the previous value. A
                        // duplicated key is decoded with the earlier value available, and the
                        // later result is kept.
                        ratedPowerKW = local.decodeNullableSerializableElement(descriptor, 2, DoubleSerializer, ratedPowerKW)
                        seen = seen or 4
                    }
                    3 -> {
                        currentA = local.decodeNullableSerializableElement(descriptor, 3, IntSerializer, currentA)
                        seen = seen or 8
                    }
                    4 -> {
                        currentType = local.decodeNullableSerializableElement(
                            descriptor,
                            4,
                            CurrentTypeJsonModelSerializer,
                            currentType,
                        )
                        seen = seen or 16
                    }
                    5 -> {
                        voltageV = local.decodeNullableSerializableElement(descriptor, 5, IntSerializer, voltageV)
                        seen = seen or 32
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure closes the structure once the loop sees -1, or right after the six
        // sequential reads.
        local.endStructure(descriptor)
        // seen comes first in the constructor call, followed by the values in descriptor order.
        return EvConnectorDetails(seen, id, type, ratedPowerKW, currentA, currentType, voltageV)
    }

    override fun serialize(encoder: Encoder, value: EvConnectorDetails) {
        val local = encoder.beginStructure(descriptor)
        // id is written first and unconditionally, matching its required descriptor element.
        local.encodeStringElement(descriptor, 0, value.id)
        // The default check for index 1 is held in a local. The other elements call
        // shouldEncodeElementDefault inline with the same effect.
        var shouldEncodeElementDefault: Boolean = local.shouldEncodeElementDefault(descriptor, 1)
        if (shouldEncodeElementDefault || value.type !=
            null
        ) {
            local.encodeNullableSerializableElement(
                descriptor,
                1,
                ConnectorTypeJsonModelSerializer,
                value.type,
            )
        }
        // With default-skipping, ratedPowerKW = 22.0 is written, while a null ratedPowerKW is left
        // out entirely rather than written as null.
        if (local.shouldEncodeElementDefault(descriptor, 2) || value.ratedPowerKW !=
            null
        ) {
            local.encodeNullableSerializableElement(
                descriptor,
                2,
                DoubleSerializer,
                value.ratedPowerKW,
            )
        }
        if (local.shouldEncodeElementDefault(descriptor, 3) || value.currentA !=
            null
        ) {
            local.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.currentA)
        }
        // currentType is written through the inline serializer, so when present it appears as a
        // string value under its key.
        if (local.shouldEncodeElementDefault(descriptor, 4) || value.currentType !=
            null
        ) {
            local.encodeNullableSerializableElement(
                descriptor,
                4,
                CurrentTypeJsonModelSerializer,
                value.currentType,
            )
        }
        if (local.shouldEncodeElementDefault(descriptor, 5) || value.voltageV !=
            null
        ) {
            local.encodeNullableSerializableElement(descriptor, 5, IntSerializer, value.voltageV)
        }
        // endStructure is called after the last optional element, whether or not any of them were
        // written.
        local.endStructure(descriptor)
    }
}

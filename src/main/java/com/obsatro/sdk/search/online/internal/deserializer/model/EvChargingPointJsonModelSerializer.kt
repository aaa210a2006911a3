/*
 * Converts an EvChargingPoint to and from a structure of six optional elements. Three of them are
 * lists whose serializers come from EvChargingPoint.childSerializers. Deserialize reads the
 * elements either in fixed order or by index, records which ones were present in a bitmask, and
 * hands that bitmask to the EvChargingPoint constructor. Serialize writes each element only when
 * it differs from its default (null or an empty list) or when the format asks for defaults.
 * Descriptor indices 0 to 5 must stay aligned with the when branches, the seen bits and the
 * childSerializers positions.
 */
package com.obsatro.sdk.search.online.internal.deserializer.model

import com.obsatro.sdk.search.online.internal.EvChargingPoint
import com.obsatro.sdk.search.online.internal.EvStatus
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Suppress("DEPRECATION_ERROR")
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(""),
)
internal object EvChargingPointJsonModelSerializer : GeneratedSerializer<EvChargingPoint> {
    /**
     * All six elements are optional, so a missing key is not an error here. The element names are
     * the keys that are read and written.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("com.obsatro.sdk.search.online.internal.deserializer.model.EvChargingPointJsonModel", this, 6)
            .apply {
                addElement("evseId", isOptional = true)
                addElement("connectors", isOptional = true)
                addElement("capabilities", isOptional = true)
                addElement("restrictions", isOptional = true)
                addElement("status", isOptional = true)
                addElement("physicalReference", isOptional = true)
            }

    /**
     * Indices 1 to 3 reuse EvChargingPoint.childSerializers, so they match the list serializers
     * that deserialize and serialize use. The other three are wrapped in nullable, so an explicit
     * null is accepted.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer.nullable,
            EvChargingPoint.childSerializers[1],
            EvChargingPoint.childSerializers[2],
            EvChargingPoint.childSerializers[3],
            EvStatusJsonModelSerializer.nullable,
            StringSerializer.nullable,
        )

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): EvChargingPoint {
        val local = decoder.beginStructure(descriptor)
        val childSerializers = EvChargingPoint.childSerializers
        var evseId: String? = null
        var connectors: Any?
        var capabilities: Any?
        var restrictions: Any?
        var status: EvStatus?
        var physicalReference: String?
        var seen: Int
        // When the format guarantees every element in declaration order, each one is read once
        // with no previous value and no index lookup. In that case seen becomes 63, with bits 0 to
        // 5 all set.
        if (local.decodeSequentially()) {
            evseId = local.decodeNullableSerializableElement(descriptor, 0, StringSerializer, null)
            connectors = local.decodeSerializableElement(descriptor, 1, childSerializers[1], null)
            capabilities = local.decodeSerializableElement(descriptor, 2, childSerializers[2], null)
            restrictions = local.decodeSerializableElement(descriptor, 3, childSerializers[3], null)
            status = local.decodeNullableSerializableElement(descriptor, 4, EvStatusJsonModelSerializer, null)
            physicalReference = local.decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
            // all six elements were read
            seen = 63
        } else {
            var continueLoop = true
            // In the indexed path, elements may arrive in any order or be absent. Every local
            // starts as null, so an absent element stays null and its seen bit stays clear.
            seen = 0
            restrictions = null
            physicalReference = null
            status = null
            capabilities = null
            connectors = null
            while (continueLoop) {
                // decodeElementIndex returns -1 when the structure has no more elements, which
                // ends the loop. Any index above 5 throws UnknownFieldException.
                when (val index = local.decodeElementIndex(descriptor)) {
                    -1 -> continueLoop = false
                    0 -> {
                        // The current value is passed as the previous value. If a key appears
                        // twice, the earlier result is available to the decode, and the later read
                        // replaces the variable.
                        evseId = local.decodeNullableSerializableElement(descriptor, 0, StringSerializer, evseId)
                        // Bit i of seen marks index i as present. For example, a record holding
                        // only evseId and status gives 1 or 16 = 17.
                        seen = seen or 1
                    }
                    1 -> {
                        connectors = local.decodeSerializableElement(descriptor, 1, childSerializers[1], connectors)
                        seen = seen or 2
                    }
                    2 -> {
                        capabilities = local.decodeSerializableElement(descriptor, 2, childSerializers[2], capabilities)
                        seen = seen or 4
                    }
                    3 -> {
                        restrictions = local.decodeSerializableElement(descriptor, 3, childSerializers[3], restrictions)
                        seen = seen or 8
                    }
                    4 -> {
                        status = local.decodeNullableSerializableElement(
                            descriptor,
                            4,
                            EvStatusJsonModelSerializer,
                            status,
                        )
                        seen = seen or 16
                    }
                    5 -> {
                        physicalReference = local.decodeNullableSerializableElement(
                            descriptor,
                            5,
                            StringSerializer,
                            physicalReference,
                        )
                        seen = seen or 32
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs after the last element is read, whichever path was taken, so the
        // decoder leaves this structure before the result is built.
        local.endStructure(descriptor)
        // seen is passed first, so the constructor receives which elements were present alongside
        // their values.
        return EvChargingPoint(seen, evseId, connectors as List<Nothing>?, capabilities as List<Nothing>?,
            restrictions as List<Nothing>?, status, physicalReference)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: EvChargingPoint) {
        val local = encoder.beginStructure(descriptor)
        val childSerializers = EvChargingPoint.childSerializers
        // An element is written only when the format wants defaults or the value differs from
        // null. A null evseId is therefore omitted by default.
        if (local.shouldEncodeElementDefault(descriptor, 0) || value.evseId !=
            null
        ) {
            local.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.evseId)
        }
        // Lists are compared with an empty list. For example, connectors = emptyList() is skipped
        // unless defaults are encoded, while a one-item list is written.
        if (local.shouldEncodeElementDefault(descriptor, 1) || value.connectors !=
            listOf<Any>()
        ) {
            // The stored serializer is cast to KSerializer<Any?> because childSerializers holds
            // its entries with a wildcard type.
            local.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<Any?>, value.connectors)
        }
        if (local.shouldEncodeElementDefault(descriptor, 2) || value.capabilities !=
            listOf<Any>()
        ) {
            local.encodeSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<Any?>, value.capabilities)
        }
        if (local.shouldEncodeElementDefault(descriptor, 3) || value.restrictions !=
            listOf<Any>()
        ) {
            local.encodeSerializableElement(descriptor, 3, childSerializers[3] as KSerializer<Any?>, value.restrictions)
        }
        if (local.shouldEncodeElementDefault(descriptor, 4) || value.status !=
            null
        ) {
            local.encodeNullableSerializableElement(
                descriptor,
                4,
                EvStatusJsonModelSerializer,
                value.status,
            )
        }
        // physicalReference follows the same null rule as evseId, and it is the last element
        // written before the structure is closed.
        if (local.shouldEncodeElementDefault(descriptor, 5) || value.physicalReference !=
            null
        ) {
            local.encodeNullableSerializableElement(
                descriptor,
                5,
                StringSerializer,
                value.physicalReference,
            )
        }
        local.endStructure(descriptor)
    }
}

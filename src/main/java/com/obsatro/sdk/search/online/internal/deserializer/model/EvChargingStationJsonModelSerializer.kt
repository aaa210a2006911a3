/*
 * Converts an EvChargingStation to and from a structure of two required elements: a string id and
 * a list of charging points whose serializer is EvChargingStation.childSerializers[1]. Deserialize
 * collects both values plus a presence bitmask for the constructor. Serialize always writes both
 * elements, since neither has a default check to skip it.
 */
package com.obsatro.sdk.search.online.internal.deserializer.model

import com.obsatro.sdk.search.online.internal.EvChargingStation
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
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
internal object EvChargingStationJsonModelSerializer : GeneratedSerializer<EvChargingStation> {
    /**
     * Both elements are marked required, unlike the elements of the charging point structure.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("com.obsatro.sdk.search.online.internal.deserializer.model.EvChargingStationJsonModel", this, 2).apply {
            addElement("id", isOptional = false)
            addElement("chargingPoints", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, EvChargingStation.childSerializers[1])

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): EvChargingStation {
        val local = decoder.beginStructure(descriptor)
        val childSerializers = EvChargingStation.childSerializers
        var id: String? = null
        var chargingPoints: Any?
        var seen: Int
        // Sequential formats read id and then chargingPoints in declaration order, so seen becomes
        // 3 (bits 0 and 1).
        if (local.decodeSequentially()) {
            id = local.decodeStringElement(descriptor, 0)
            chargingPoints = local.decodeSerializableElement(descriptor, 1, childSerializers[1], null)
            // both elements were read
            seen = 3
        } else {
            var continueLoop = true
            seen = 0
            // In the indexed path, a missing key leaves null in its variable and its bit clear in
            // seen. For example, input with only id gives seen = 1 and a null chargingPoints.
            chargingPoints = null
            while (continueLoop) {
                // A -1 index ends the loop, and any index other than 0 or 1 throws
                // UnknownFieldException.
                when (val index = local.decodeElementIndex(descriptor)) {
                    -1 -> continueLoop = false
                    0 -> {
                        id = local.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        chargingPoints = local.decodeSerializableElement(descriptor, 1, childSerializers[1],
                                    chargingPoints)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        local.endStructure(descriptor)
        // seen is passed first, then the values in descriptor order.
        return EvChargingStation(seen, id, chargingPoints as List<Nothing>?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: EvChargingStation) {
        val local = encoder.beginStructure(descriptor)
        val childSerializers = EvChargingStation.childSerializers
        // id and chargingPoints are written unconditionally, with no default check, in index
        // order.
        local.encodeStringElement(descriptor, 0, value.id)
        local.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<Any?>, value.chargingPoints)
        local.endStructure(descriptor)
    }
}

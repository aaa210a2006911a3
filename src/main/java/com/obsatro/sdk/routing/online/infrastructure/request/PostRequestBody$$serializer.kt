/*
 * Converts a routing POST request body to and from a structured format through
 * kotlinx.serialization, using eight optional elements in a fixed index order. The descriptor
 * fixes the names and indices, childSerializers supplies one serializer per index, and deserialize
 * and serialize walk those same indices, so all three must change together when an element is
 * added or moved. Most element serializers come from the PostRequestBody.childSerializers table,
 * while avoidAreas and chargingParameters use their own serializers directly. Decoding records
 * which elements arrived in a bit mask handed to the constructor, and encoding skips elements
 * still at their default unless the encoder asks for defaults.
 */
package com.obsatro.sdk.routing.online.infrastructure.request

import com.obsatro.sdk.routing.online.common.response.model.calculation.AvoidAreas
import com.obsatro.sdk.routing.online.infrastructure.response.model.calculation.`ChargingParametersJsonModel$$serializer`
import com.obsatro.sdk.routing.online.internal.ChargingParameters2
import com.obsatro.sdk.routing.online.internal.PostRequestBody
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object `PostRequestBody$$serializer` : GeneratedSerializer<PostRequestBody> {
    /**
     * The element count of 8 must match the addElement calls below and the highest mask bit, 128;
     * each true flag marks an element as optional, so input may leave it out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.routing.online.infrastructure.request.PostRequestBody", this, 8).apply {
        addElement("supportingPoints", true)
        addElement("avoidVignette", true)
        addElement("allowVignette", true)
        addElement("avoidAreas", true)
        addElement("pointWaypoints", true)
        addElement("chargingParameters", true)
        addElement("avoidChargingParks", true)
        addElement("legs", true)
    }

    /**
     * Slot order must match the descriptor indices. Slots 3 and 5 use the AvoidAreas and
     * ChargingParametersJsonModel serializers instead of the shared table entries, and every slot
     * except 0 is wrapped in nullable, so only supportingPoints is declared non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(PostRequestBody.childSerializers[0], PostRequestBody.childSerializers[1].nullable, PostRequestBody.childSerializers[2].nullable, AvoidAreas.serializer().nullable, PostRequestBody.childSerializers[4].nullable, `ChargingParametersJsonModel$$serializer`.nullable, PostRequestBody.childSerializers[6].nullable, PostRequestBody.childSerializers[7].nullable)

    override fun deserialize(decoder: Decoder): PostRequestBody {
        val serialDesc = descriptor
        // Bit n of seen0 marks element n as present in the input.
        var seen0: Int
        // beginStructure must be paired with the endStructure call that follows the last element
        // read.
        val input = decoder.beginStructure(serialDesc)
        val serializers = PostRequestBody.childSerializers
        // Locals start as null and are passed back as the previous value to each decode call, so
        // an index that appears twice in the input replaces or merges with what was already read.
        var supportingPoints: Any? = null
        var avoidVignette: Any? = null
        var allowVignette: Any? = null
        var avoidAreas: Any? = null
        var pointWaypoints: Any? = null
        var chargingParameters: Any? = null
        var avoidChargingParks: Any? = null
        var legs: Any? = null
        // Sequential mode means the format promises every element in index order, so all eight are
        // read without asking for indices.
        if (input.decodeSequentially()) {
            supportingPoints = input.decodeSerializableElement(serialDesc, 0, serializers[0], supportingPoints)
            // 0xff sets bits 0 to 7, marking all eight elements present because sequential input
            // carries every one of them.
            seen0 = 0xff
            avoidVignette = input.decodeNullableSerializableElement(serialDesc, 1, serializers[1], avoidVignette)
            allowVignette = input.decodeNullableSerializableElement(serialDesc, 2, serializers[2], allowVignette)
            avoidAreas = input.decodeNullableSerializableElement(serialDesc, 3, AvoidAreas.serializer(), avoidAreas)
            pointWaypoints = input.decodeNullableSerializableElement(serialDesc, 4, serializers[4], pointWaypoints)
            chargingParameters = input.decodeNullableSerializableElement(serialDesc, 5, `ChargingParametersJsonModel$$serializer`, chargingParameters)
            avoidChargingParks = input.decodeNullableSerializableElement(serialDesc, 6, serializers[6], avoidChargingParks)
            legs = input.decodeNullableSerializableElement(serialDesc, 7, serializers[7], legs)
        } else {
            seen0 = 0
            // Here elements can arrive in any order and any subset, and decodeElementIndex returns
            // -1 when the structure ends. Example: input with only legs and avoidAreas gives seen0
            // = 128 or 8 = 136.
            loop@while (true) {
                // An index outside 0 to 7 raises UnknownFieldException instead of being skipped.
                when (val index = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        // Unlike the other elements, supportingPoints is read with
                        // decodeSerializableElement and a serializer that is not wrapped in
                        // nullable.
                        supportingPoints = input.decodeSerializableElement(serialDesc, 0, serializers[0], supportingPoints)
                        seen0 = seen0 or 1
                    }
                    1 -> {
                        avoidVignette = input.decodeNullableSerializableElement(serialDesc, 1, serializers[1], avoidVignette)
                        seen0 = seen0 or 2
                    }
                    2 -> {
                        allowVignette = input.decodeNullableSerializableElement(serialDesc, 2, serializers[2], allowVignette)
                        seen0 = seen0 or 4
                    }
                    3 -> {
                        avoidAreas = input.decodeNullableSerializableElement(serialDesc, 3, AvoidAreas.serializer(), avoidAreas)
                        seen0 = seen0 or 8
                    }
                    4 -> {
                        pointWaypoints = input.decodeNullableSerializableElement(serialDesc, 4, serializers[4], pointWaypoints)
                        seen0 = seen0 or 16
                    }
                    5 -> {
                        chargingParameters = input.decodeNullableSerializableElement(serialDesc, 5, `ChargingParametersJsonModel$$serializer`, chargingParameters)
                        seen0 = seen0 or 32
                    }
                    6 -> {
                        avoidChargingParks = input.decodeNullableSerializableElement(serialDesc, 6, serializers[6], avoidChargingParks)
                        seen0 = seen0 or 64
                    }
                    7 -> {
                        legs = input.decodeNullableSerializableElement(serialDesc, 7, serializers[7], legs)
                        seen0 = seen0 or 128
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(serialDesc)
        // seen0 goes first so that elements missing from the input can get their defaults instead
        // of the null placeholders these locals start with.
        return PostRequestBody(
            seen0,
            supportingPoints as List<Nothing>?,
            avoidVignette as List<Nothing>?,
            allowVignette as List<Nothing>?,
            avoidAreas as AvoidAreas?,
            pointWaypoints as List<Nothing>?,
            chargingParameters as ChargingParameters2?,
            avoidChargingParks as List<Nothing>?,
            legs as List<Nothing>?,
        )
    }

    /**
     * Writes only the elements that differ from their defaults, unless shouldEncodeElementDefault
     * reports that the format wants defaults as well.
     */
    override fun serialize(encoder: Encoder, value: PostRequestBody) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = PostRequestBody.childSerializers
        // supportingPoints is left out when it equals an empty list, which is treated as its
        // default; the other seven elements are left out when null.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || value.supportingPoints != emptyList<Nothing>()) {
            output.encodeSerializableElement(serialDesc, 0, serializers[0], value.supportingPoints)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || value.avoidVignette != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, serializers[1], value.avoidVignette)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || value.allowVignette != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, serializers[2], value.allowVignette)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || value.avoidAreas != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, AvoidAreas.serializer(), value.avoidAreas)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || value.pointWaypoints != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, serializers[4], value.pointWaypoints)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || value.chargingParameters != null) {
            // chargingParameters is written with the same serializer that reads it in deserialize,
            // so the two directions stay symmetric.
            output.encodeNullableSerializableElement(serialDesc, 5, `ChargingParametersJsonModel$$serializer`, value.chargingParameters)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || value.avoidChargingParks != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, serializers[6], value.avoidChargingParks)
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || value.legs != null) {
            output.encodeNullableSerializableElement(serialDesc, 7, serializers[7], value.legs)
        }
        // endStructure closes the object opened by beginStructure; without it the output structure
        // is never closed.
        output.endStructure(serialDesc)
    }
}

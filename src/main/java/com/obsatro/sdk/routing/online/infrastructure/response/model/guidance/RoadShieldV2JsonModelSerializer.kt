/*
 * Converts a road shield between its model object and a four-element structure: roadNumber,
 * roadShieldReference, stateCode and countryCode, all optional and all nullable. It delegates the
 * two nested objects to TextWithPhoneticsV2JsonModelSerializer and
 * RoadShieldReferenceJsonModelSerializer, so a shield's reference is written and read through the
 * reference serializer's own descriptor. Unlike the other serializers here, it needs nothing from
 * the model's childSerializers array. Decoding records each element it reads as one bit of a mask,
 * which goes to the model's constructor together with the values.
 */
package com.obsatro.sdk.routing.online.infrastructure.response.model.guidance

import com.obsatro.sdk.routing.online.internal.RoadShieldReferenceJsonModel
import com.obsatro.sdk.routing.online.internal.RoadShieldV2JsonModel
import com.obsatro.sdk.routing.online.internal.TextWithPhoneticsV2JsonModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [RoadShieldV2JsonModel].
 */
@OptIn(InternalSerializationApi::class)
internal object RoadShieldV2JsonModelSerializer : GeneratedSerializer<RoadShieldV2JsonModel> {
    /**
     * The serial name nests under RoadV2JsonModel, and the name and element order must stay in
     * step with the indices used in serialize and deserialize.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.routing.online.infrastructure.response.model.guidance.RoadV2JsonModel.RoadShieldV2JsonModel", this, 4).apply {
        addElement("roadNumber", true)
        addElement("roadShieldReference", true)
        addElement("stateCode", true)
        addElement("countryCode", true)
    }

    /**
     * Every entry is nullable, matching the nullable locals in deserialize, and the order must be
     * roadNumber, reference, then the two codes.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val roadNumberSerializer = TextWithPhoneticsV2JsonModelSerializer.nullable
        val roadShieldReferenceSerializer = RoadShieldReferenceJsonModelSerializer.nullable
        val stringSerializer = String.serializer()
        return arrayOf<KSerializer<*>>(roadNumberSerializer, roadShieldReferenceSerializer, stringSerializer.nullable, stringSerializer.nullable)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RoadShieldV2JsonModel): kotlin.Unit {
        val structEncoder = encoder.beginStructure(descriptor)
        // Each element is written only when it is non-null or when the format asks for defaults,
        // so a shield with only countryCode set produces a single key.
        if (structEncoder.shouldEncodeElementDefault(descriptor, 0) || value.roadNumber != null) structEncoder.encodeNullableSerializableElement(descriptor, 0, TextWithPhoneticsV2JsonModelSerializer, value.roadNumber)
        if (structEncoder.shouldEncodeElementDefault(descriptor, 1) || value.roadShieldReference != null) structEncoder.encodeNullableSerializableElement(descriptor, 1, RoadShieldReferenceJsonModelSerializer, value.roadShieldReference)
        if (structEncoder.shouldEncodeElementDefault(descriptor, 2) || value.stateCode != null) structEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.stateCode)
        if (structEncoder.shouldEncodeElementDefault(descriptor, 3) || value.countryCode != null) structEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.countryCode)
        structEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RoadShieldV2JsonModel {
        // With four optional elements the mask ranges from 0 for an empty object to 15 when all
        // are present, and input with only roadShieldReference and countryCode gives 2 or 8, which
        // is 10.
        var bitMask0 = 0
        var local0: TextWithPhoneticsV2JsonModel? = null
        var local1: RoadShieldReferenceJsonModel? = null
        var local2: kotlin.String? = null
        var local3: kotlin.String? = null

        val structDecoder = decoder.beginStructure(descriptor)
        // The sequential path reads all four elements in fixed order and always ends with a mask
        // of 15.
        if (structDecoder.decodeSequentially()) {
            local0 = structDecoder.decodeNullableSerializableElement(descriptor, 0, TextWithPhoneticsV2JsonModelSerializer)
            bitMask0 = bitMask0 or (1 shl 0)
            local1 = structDecoder.decodeNullableSerializableElement(descriptor, 1, RoadShieldReferenceJsonModelSerializer)
            bitMask0 = bitMask0 or (1 shl 1)
            local2 = structDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer())
            bitMask0 = bitMask0 or (1 shl 2)
            local3 = structDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer())
            bitMask0 = bitMask0 or (1 shl 3)
        } else {
            while (true) {
                when (val index = structDecoder.decodeElementIndex(descriptor)) {
                    0 -> {
                        local0 = structDecoder.decodeNullableSerializableElement(descriptor, 0, TextWithPhoneticsV2JsonModelSerializer, local0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        // The previously read reference, or null if there is none, is passed back
                        // so the decoder can merge a duplicate occurrence.
                        local1 = structDecoder.decodeNullableSerializableElement(descriptor, 1, RoadShieldReferenceJsonModelSerializer, local1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    2 -> {
                        local2 = structDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), local2)
                        bitMask0 = bitMask0 or (1 shl 2)
                    }
                    3 -> {
                        local3 = structDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), local3)
                        bitMask0 = bitMask0 or (1 shl 3)
                    }
                    kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        // endStructure runs after the loop so the decoder can finish the object before the model
        // is built.
        structDecoder.endStructure(descriptor)
        // The model validates the mask of decoded elements itself.
        return RoadShieldV2JsonModel(bitMask0, local0, local1, local2, local3)
    }
}

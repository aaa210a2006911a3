/*
 * Converts a road between its model object and a three-element structure: properties, streetName
 * and roadShields. Both list elements take their serializers from the model's childSerializers
 * array at the same index they hold in the descriptor, while streetName goes through
 * TextWithPhoneticsV2JsonModelSerializer. Deserialization accepts elements in any order, records
 * the ones it has read in a bit mask, and passes the mask and the values to the model's
 * constructor.
 */
package com.obsatro.sdk.routing.online.infrastructure.response.model.guidance

import com.obsatro.sdk.routing.online.internal.RoadV2JsonModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [RoadV2JsonModel].
 */
@OptIn(InternalSerializationApi::class)
internal object RoadV2JsonModelSerializer : GeneratedSerializer<RoadV2JsonModel> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.routing.online.infrastructure.response.model.guidance.RoadV2JsonModel", this, 3).apply {
        // properties is marked as not optional, yet its serializer is nullable, so an explicit
        // null is accepted, while a missing key leaves bit 0 clear.
        addElement("properties", false)
        addElement("streetName", true)
        addElement("roadShields", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = RoadV2JsonModel.childSerializers
        // The casts to KSerializer<Any> exist only so that nullable can be applied, and the
        // entries follow descriptor index order.
        return arrayOf<KSerializer<*>>((childSerializers[0] as KSerializer<Any>).nullable, TextWithPhoneticsV2JsonModelSerializer.nullable, (childSerializers[2] as KSerializer<Any>).nullable)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RoadV2JsonModel): kotlin.Unit {
        val structEncoder = encoder.beginStructure(descriptor)
        val childSerializers = RoadV2JsonModel.childSerializers
        // properties is written on every call, null included, unlike the two elements after it.
        structEncoder.encodeNullableSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<*>>, value.properties)
        // streetName and roadShields are left out when null unless the format requires defaults to
        // be encoded.
        if (structEncoder.shouldEncodeElementDefault(descriptor, 1) || value.streetName != null) structEncoder.encodeNullableSerializableElement(descriptor, 1, TextWithPhoneticsV2JsonModelSerializer, value.streetName)
        if (structEncoder.shouldEncodeElementDefault(descriptor, 2) || value.roadShields != null) structEncoder.encodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<*>>, value.roadShields)
        structEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RoadV2JsonModel {
        var bitMask0 = 0
        var local0: List<*>? = null
        var local1: com.obsatro.sdk.routing.online.internal.TextWithPhoneticsV2JsonModel? = null
        var local2: List<*>? = null

        val structDecoder = decoder.beginStructure(descriptor)
        val childSerializers = RoadV2JsonModel.childSerializers
        // Sequential mode reads all three elements in index order and sets every bit, giving a
        // mask of 7.
        if (structDecoder.decodeSequentially()) {
            local0 = structDecoder.decodeNullableSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<*>>)
            bitMask0 = bitMask0 or (1 shl 0)
            local1 = structDecoder.decodeNullableSerializableElement(descriptor, 1, TextWithPhoneticsV2JsonModelSerializer)
            bitMask0 = bitMask0 or (1 shl 1)
            local2 = structDecoder.decodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<*>>)
            bitMask0 = bitMask0 or (1 shl 2)
        } else {
            while (true) {
                when (val index = structDecoder.decodeElementIndex(descriptor)) {
                    0 -> {
                        // Passing local0 lets the decoder combine it with a repeated occurrence of
                        // the same element.
                        local0 = structDecoder.decodeNullableSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<*>>, local0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = structDecoder.decodeNullableSerializableElement(descriptor, 1, TextWithPhoneticsV2JsonModelSerializer, local1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    2 -> {
                        local2 = structDecoder.decodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<*>>, local2)
                        bitMask0 = bitMask0 or (1 shl 2)
                    }
                    // DECODE_DONE ends the loop, and an index the descriptor does not define
                    // throws instead.
                    kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        structDecoder.endStructure(descriptor)
        // The model validates the mask of decoded elements itself.
        return RoadV2JsonModel(bitMask0, local0, local1, local2)
    }
}

/*
 * Converts route guidance between its model object and a structure holding one required element,
 * instructions, which is a list whose serializer comes from the model's childSerializers array at
 * index 0. Encoding writes that list every time. Decoding reads it in either sequential or indexed
 * mode and passes the value, with a one-bit mask, to the model's constructor.
 */
package com.obsatro.sdk.routing.online.infrastructure.response.model.guidance

import com.obsatro.sdk.routing.online.internal.RouteGuidanceV2JsonModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [RouteGuidanceV2JsonModel].
 */
@OptIn(InternalSerializationApi::class)
internal object RouteGuidanceV2JsonModelSerializer : GeneratedSerializer<RouteGuidanceV2JsonModel> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.routing.online.infrastructure.response.model.guidance.RouteGuidanceV2JsonModel", this, 1).apply {
        // Marked as not optional, so the descriptor reports this element as required.
        addElement("instructions", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(RouteGuidanceV2JsonModel.childSerializers[0])
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RouteGuidanceV2JsonModel): kotlin.Unit {
        val structEncoder = encoder.beginStructure(descriptor)
        // The list is written with the non-nullable element call, so it is never skipped, whatever
        // the format's default handling.
        structEncoder.encodeSerializableElement(descriptor, 0, RouteGuidanceV2JsonModel.childSerializers[0] as KSerializer<List<*>>, value.instructions)
        structEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RouteGuidanceV2JsonModel {
        // The mask is 1 when instructions was read and 0 when the input lacked it, in which case
        // local0 is still null.
        var bitMask0 = 0
        var local0: List<*>? = null

        val structDecoder = decoder.beginStructure(descriptor)
        val childSerializers = RouteGuidanceV2JsonModel.childSerializers
        if (structDecoder.decodeSequentially()) {
            local0 = structDecoder.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<*>>)
            bitMask0 = bitMask0 or (1 shl 0)
        } else {
            while (true) {
                when (val index = structDecoder.decodeElementIndex(descriptor)) {
                    0 -> {
                        // A repeated instructions element is decoded against the earlier list,
                        // which the decoder may merge with or replace.
                        local0 = structDecoder.decodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<*>>, local0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        structDecoder.endStructure(descriptor)
        // The model validates the mask of decoded elements itself.
        return RouteGuidanceV2JsonModel(bitMask0, local0)
    }
}

/*
 * Converts a road shield reference between its model object and a structure with three elements: a
 * required reference string and optional shieldContent and affixes. The descriptor fixes each
 * element's name, index and optionality, and serialize and deserialize address elements only by
 * those indices, so the three must change together. Decoding collects values into locals plus a
 * bit mask of the indices it has read, and hands both to the model's constructor. The affixes list
 * serializer comes from the model's own childSerializers array at index 2.
 */
package com.obsatro.sdk.routing.online.infrastructure.response.model.guidance

import com.obsatro.sdk.routing.online.internal.RoadShieldReferenceJsonModel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [RoadShieldReferenceJsonModel].
 */
@OptIn(InternalSerializationApi::class)
internal object RoadShieldReferenceJsonModelSerializer : GeneratedSerializer<RoadShieldReferenceJsonModel> {
    /**
     * The order of the addElement calls sets the indices 0, 1 and 2 used everywhere below, and the
     * boolean marks whether the element may be absent from input.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.routing.online.infrastructure.response.model.guidance.RoadShieldReferenceJsonModel", this, 3).apply {
        addElement("reference", false)
        addElement("shieldContent", true)
        addElement("affixes", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = RoadShieldReferenceJsonModel.childSerializers
        val stringSerializer = String.serializer()
        // Nullable wrappers let shieldContent and affixes carry null, and the entries must stay in
        // descriptor index order.
        return arrayOf<KSerializer<*>>(stringSerializer, stringSerializer.nullable, (childSerializers[2] as KSerializer<Any>).nullable)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RoadShieldReferenceJsonModel): kotlin.Unit {
        val structEncoder = encoder.beginStructure(descriptor)
        val childSerializers = RoadShieldReferenceJsonModel.childSerializers
        structEncoder.encodeStringElement(descriptor, 0, value.reference)
        // A null optional element is skipped unless the format asks for defaults to be written, so
        // a null shieldContent normally leaves no key in the output.
        if (structEncoder.shouldEncodeElementDefault(descriptor, 1) || value.shieldContent != null) structEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.shieldContent)
        if (structEncoder.shouldEncodeElementDefault(descriptor, 2) || value.affixes != null) structEncoder.encodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<*>>, value.affixes)
        structEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RoadShieldReferenceJsonModel {
        // Bit i is set once element i is read, so input holding only reference and affixes gives 1
        // or 4, which is 5.
        var bitMask0 = 0
        var local0: kotlin.String? = null
        var local1: kotlin.String? = null
        var local2: List<*>? = null

        val structDecoder = decoder.beginStructure(descriptor)
        val childSerializers = RoadShieldReferenceJsonModel.childSerializers
        // This path is taken only when the decoder promises every element in index order, so each
        // element is read once without an index lookup.
        if (structDecoder.decodeSequentially()) {
            local0 = structDecoder.decodeStringElement(descriptor, 0)
            bitMask0 = bitMask0 or (1 shl 0)
            local1 = structDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer())
            bitMask0 = bitMask0 or (1 shl 1)
            local2 = structDecoder.decodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<*>>)
            bitMask0 = bitMask0 or (1 shl 2)
        } else {
            while (true) {
                when (val index = structDecoder.decodeElementIndex(descriptor)) {
                    0 -> {
                        local0 = structDecoder.decodeStringElement(descriptor, 0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        // The earlier value is passed in so the decoder can merge or replace it if
                        // the same key appears twice.
                        local1 = structDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    2 -> {
                        local2 = structDecoder.decodeNullableSerializableElement(descriptor, 2, childSerializers[2] as KSerializer<List<*>>, local2)
                        bitMask0 = bitMask0 or (1 shl 2)
                    }
                    // Any index other than 0 to 2 or DECODE_DONE ends decoding with an exception.
                    kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        structDecoder.endStructure(descriptor)
        // The model validates the mask of decoded elements itself.
        return RoadShieldReferenceJsonModel(bitMask0, local0, local1, local2)
    }
}

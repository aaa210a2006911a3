// The plugin-level serialization types used below are not public in kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obsatro.sdk.navigation.navigationresumesnapshot.infrastructure.model.vehicle

import com.obsatro.quantity.Energy
import com.obsatro.sdk.navigation.navigation.internal.ChargingOptionsJsonModelV1
import com.obsatro.sdk.navigation.navigation.internal.ChargingStopsStrategySerializer
import com.obsatro.sdk.navigation.navigation.internal.EnergySerializer
import com.obsatro.sdk.routing.options.ChargingStopsStrategy
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The HIDDEN level makes any reference to this object by name in Kotlin source a compile error.
 */
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(expression = "")
)
/**
 * The opt-in covers the internal serialization API types this object implements and builds.
 */
@OptIn(InternalSerializationApi::class)
object `ChargingOptionsJsonModelV1$$serializer` : GeneratedSerializer<ChargingOptionsJsonModelV1> {

    override val descriptor: SerialDescriptor
        get() = chargingOptionsSerialDescriptor

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    /**
     * Index-aligned with the descriptor. Both charge limits use the energy serializer,
     * avoidChargingParks uses the model's declared field serializer, and the stops strategy uses
     * its own serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        EnergySerializer,
        EnergySerializer,
        ChargingOptionsJsonModelV1.fieldSerializers[2],
        ChargingStopsStrategySerializer
    )

    /**
     * Reads charging options in one of two modes chosen by the decoder. It then closes the
     * structure and builds the model with the mask of elements seen.
     */
    override fun deserialize(decoder: Decoder): ChargingOptionsJsonModelV1 {
        val serialDesc = chargingOptionsSerialDescriptor

        val compositeDecoder = decoder.beginStructure(serialDesc)
        val fieldSerializers = ChargingOptionsJsonModelV1.fieldSerializers

        // Bit i of the mask marks element i as read.
        var bitMask0 = 0
        var minChargeAtDestination: Energy? = null
        var minChargeAtChargingStops: Energy? = null
        // Held as Any? because fieldSerializers[2] gives no list type; it is cast when the model
        // is built.
        var avoidChargingParks: Any? = null
        var chargingStopsStrategy: ChargingStopsStrategy? = null

        // Sequential mode guarantees all four elements in order, so each is read once with no
        // previous value.
        if (compositeDecoder.decodeSequentially()) { // sequential decoding protocol
            minChargeAtDestination = compositeDecoder.decodeSerializableElement(serialDesc, 0, EnergySerializer, null)
            minChargeAtChargingStops = compositeDecoder.decodeSerializableElement(serialDesc, 1, EnergySerializer, null)
            avoidChargingParks = compositeDecoder.decodeSerializableElement(serialDesc, 2, fieldSerializers[2], null)
            chargingStopsStrategy = compositeDecoder.decodeSerializableElement(serialDesc, 3, ChargingStopsStrategySerializer, null)
            // Four elements give four set bits: 0b1111 is 15.
            bitMask0 = 0b1111
        } else while (true) {
            // -1 signals the end of the structure; an index outside 0 to 3 throws
            // UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(serialDesc)) {
                 -1 -> break
                 0 -> {
                    // The current holder is handed back as the previous value, so a repeated key
                    // is decoded with what was already read.
                    minChargeAtDestination = compositeDecoder.decodeSerializableElement(serialDesc, 0, EnergySerializer, minChargeAtDestination)
                    bitMask0 = bitMask0 or 0x00000001
                }
                 1 -> {
                    minChargeAtChargingStops = compositeDecoder.decodeSerializableElement(serialDesc, 1, EnergySerializer, minChargeAtChargingStops)
                    bitMask0 = bitMask0 or 0x00000002
                }
                 2 -> {
                    avoidChargingParks = compositeDecoder.decodeSerializableElement(serialDesc, 2, fieldSerializers[2], avoidChargingParks)
                    bitMask0 = bitMask0 or 0x00000004
                }
                 3 -> {
                    chargingStopsStrategy = compositeDecoder.decodeSerializableElement(serialDesc, 3, ChargingStopsStrategySerializer, chargingStopsStrategy)
                    // For example, input with only minChargeAtDestination and
                    // chargingStopsStrategy yields 0x01 or 0x08, a mask of 9. Bits 1 and 2 stay
                    // clear for the missing elements.
                    bitMask0 = bitMask0 or 0x00000008
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(serialDesc)

        // avoidChargingParks is cast unchecked to List<Nothing>? to fit the constructor parameter.
        return ChargingOptionsJsonModelV1(
            seen1 = bitMask0,
            minChargeAtDestination = minChargeAtDestination,
            minChargeAtChargingStops = minChargeAtChargingStops,
            avoidChargingParks = avoidChargingParks as List<Nothing>?,
            chargingStopsStrategy = chargingStopsStrategy
        )
    }

    /**
     * All four elements are written in index order. None is skipped, because none is declared
     * optional.
     */
    override fun serialize(encoder: Encoder, value: ChargingOptionsJsonModelV1) {
        val serialDesc = chargingOptionsSerialDescriptor
        val compositeEncoder = encoder.beginStructure(serialDesc)
        val fieldSerializers = ChargingOptionsJsonModelV1.fieldSerializers
        compositeEncoder.encodeSerializableElement(serialDesc, 0, EnergySerializer, value.minChargeAtDestination)
        compositeEncoder.encodeSerializableElement(serialDesc, 1, EnergySerializer, value.minChargeAtChargingStops)
        // The field serializer is cast to accept Any? so the list can be passed without naming its
        // element type.
        compositeEncoder.encodeSerializableElement(serialDesc, 2, fieldSerializers[2] as KSerializer<Any?>, value.avoidChargingParks)
        compositeEncoder.encodeSerializableElement(serialDesc, 3, ChargingStopsStrategySerializer, value.chargingStopsStrategy)
        compositeEncoder.endStructure(serialDesc)
    }

    @JvmField
    val chargingOptionsSerialDescriptor: PluginGeneratedSerialDescriptor = run {
        // The element count 4 must match the addElement calls below and the childSerializers
        // array.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.navigation.navigationresumesnapshot.infrastructure.model.vehicle.ChargingOptionsJsonModelV1", this, 4)
        // false marks each element as required in the input.
        serialDescriptor.addElement("minChargeAtDestination", false)
        serialDescriptor.addElement("minChargeAtChargingStops", false)
        serialDescriptor.addElement("avoidChargingParks", false)
        serialDescriptor.addElement("chargingStopsStrategy", false)
        serialDescriptor
    }

}

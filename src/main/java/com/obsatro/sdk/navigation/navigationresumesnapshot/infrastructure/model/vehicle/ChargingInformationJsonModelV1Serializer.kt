// The plugin-level serialization types used below are not public in kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obsatro.sdk.navigation.navigationresumesnapshot.infrastructure.model.vehicle

import com.obsatro.quantity.Energy
import com.obsatro.quantity.Power
import com.obsatro.sdk.navigation.navigation.internal.ChargingInformationJsonModelV1
import com.obsatro.sdk.navigation.navigation.internal.ConnectorDetailsJsonModel
import com.obsatro.sdk.navigation.navigation.internal.EnergySerializer
import com.obsatro.sdk.navigation.navigation.internal.PowerSerializer
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.time.Duration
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

/**
 * As with the connector serializer, the HIDDEN level forbids references to this object by name in
 * Kotlin source.
 */
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(expression = "")
)
@OptIn(InternalSerializationApi::class)
object `ChargingInformationJsonModelV1$$serializer` : GeneratedSerializer<ChargingInformationJsonModelV1> {

    override val descriptor: SerialDescriptor
        get() = chargingInformationSerialDescriptor

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    /**
     * Entries follow element order: energy, duration, plain string, the model's own serializer for
     * connector details, and a nullable power serializer for element 4.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        EnergySerializer,
        Duration.serializer(),
        String.serializer(),
        ChargingInformationJsonModelV1.fieldSerializers[3],
        PowerSerializer.nullable
    )

    /**
     * Reads the five elements into nullable holders and tracks which ones arrived in a mask. The
     * mask is passed as seen1, together with the values, to the model's constructor.
     */
    override fun deserialize(decoder: Decoder): ChargingInformationJsonModelV1 {
        val serialDesc = chargingInformationSerialDescriptor

        val compositeDecoder = decoder.beginStructure(serialDesc)
        val fieldSerializers = ChargingInformationJsonModelV1.fieldSerializers

        // Bit i of the mask marks element i as read.
        var bitMask0 = 0
        var targetCharge: Energy? = null
        var chargingTime: Duration? = null
        var chargingParkUuid: String? = null
        // Typed Any? because fieldSerializers[3] is not typed to the details model; the
        // constructor call casts it.
        var connectorDetails: Any? = null
        var chargingPower: Power? = null

        // In sequential mode all five elements arrive in index order, so they are read straight
        // through with no previous values.
        if (compositeDecoder.decodeSequentially()) { // sequential decoding protocol
            targetCharge = compositeDecoder.decodeSerializableElement(serialDesc, 0, EnergySerializer, null)
            chargingTime = compositeDecoder.decodeSerializableElement(serialDesc, 1, Duration.serializer(), null)
            // The string is read as a primitive element, so no serializer and no previous value
            // are involved.
            chargingParkUuid = compositeDecoder.decodeStringElement(serialDesc, 2)
            connectorDetails = compositeDecoder.decodeSerializableElement(serialDesc, 3, fieldSerializers[3], null)
            chargingPower = compositeDecoder.decodeNullableSerializableElement(serialDesc, 4, PowerSerializer, null)
            // Five elements give five set bits: 0b11111 is 31.
            bitMask0 = 0b11111
        } else while (true) {
            // -1 ends the loop; any index other than 0 to 4 raises UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(serialDesc)) {
                 -1 -> break
                 0 -> {
                    // Passing the earlier value gives the decoder what was already read if the key
                    // repeats.
                    targetCharge = compositeDecoder.decodeSerializableElement(serialDesc, 0, EnergySerializer, targetCharge)
                    bitMask0 = bitMask0 or 0x00000001
                }
                 1 -> {
                    chargingTime = compositeDecoder.decodeSerializableElement(serialDesc, 1, Duration.serializer(), chargingTime)
                    bitMask0 = bitMask0 or 0x00000002
                }
                 2 -> {
                    chargingParkUuid = compositeDecoder.decodeStringElement(serialDesc, 2)
                    bitMask0 = bitMask0 or 0x00000004
                }
                 3 -> {
                    connectorDetails = compositeDecoder.decodeSerializableElement(serialDesc, 3, fieldSerializers[3], connectorDetails)
                    bitMask0 = bitMask0 or 0x00000008
                }
                 4 -> {
                    chargingPower = compositeDecoder.decodeNullableSerializableElement(serialDesc, 4, PowerSerializer, chargingPower)
                    // If only targetCharge and chargingPower appear, the mask ends as 0x01 or
                    // 0x10, which is 17, leaving bits 1 to 3 clear.
                    bitMask0 = bitMask0 or 0x00000010
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(serialDesc)

        // Connector details is cast to ConnectorDetailsJsonModel? to match the constructor; the
        // other holders already have their parameter types.
        return ChargingInformationJsonModelV1(
            seen1 = bitMask0,
            targetCharge = targetCharge,
            chargingTime = chargingTime,
            chargingParkUuid = chargingParkUuid,
            connectorDetails = connectorDetails as ConnectorDetailsJsonModel?,
            chargingPower = chargingPower
        )
    }

    /**
     * Every element is written in index order with no default checks, since all five are declared
     * required.
     */
    override fun serialize(encoder: Encoder, value: ChargingInformationJsonModelV1) {
        val serialDesc = chargingInformationSerialDescriptor
        val compositeEncoder = encoder.beginStructure(serialDesc)
        val fieldSerializers = ChargingInformationJsonModelV1.fieldSerializers
        compositeEncoder.encodeSerializableElement(serialDesc, 0, EnergySerializer, value.targetCharge)
        // The standard library's Duration serializer writes the duration as an ISO-8601 string.
        compositeEncoder.encodeSerializableElement(serialDesc, 1, Duration.serializer(), value.chargingTime)
        compositeEncoder.encodeStringElement(serialDesc, 2, value.chargingParkUuid)
        compositeEncoder.encodeSerializableElement(serialDesc, 3, fieldSerializers[3] as KSerializer<Any?>, value.connectorDetails)
        // Charging power goes through the nullable encoder call, so a missing power is written as
        // an explicit null.
        compositeEncoder.encodeNullableSerializableElement(serialDesc, 4, PowerSerializer, value.chargingPower)
        compositeEncoder.endStructure(serialDesc)
    }

    @JvmField
    val chargingInformationSerialDescriptor: PluginGeneratedSerialDescriptor = run {
        // The descriptor reports this string as its serial name. The count 5 must match the
        // addElement calls that follow.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.navigation.navigationresumesnapshot.infrastructure.model.vehicle.ChargingInformationJsonModelV1", this, 5)
        // All five elements are marked not optional, including chargingPower, whose value may
        // still be null.
        serialDescriptor.addElement("targetCharge", false)
        serialDescriptor.addElement("chargingTime", false)
        serialDescriptor.addElement("chargingParkUuid", false)
        serialDescriptor.addElement("connectorDetails", false)
        serialDescriptor.addElement("chargingPower", false)
        serialDescriptor
    }

}

// The plugin-level serialization types used below are not public in kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obsatro.sdk.navigation.navigationresumesnapshot.infrastructure.model.vehicle

import com.obsatro.quantity.ElectricCurrent
import com.obsatro.quantity.Power
import com.obsatro.quantity.Ratio
import com.obsatro.quantity.Voltage
import com.obsatro.sdk.navigation.navigation.internal.ChargingConnectorJsonModelV1
import com.obsatro.sdk.navigation.navigation.internal.CurrentTypeSerializer
import com.obsatro.sdk.navigation.navigation.internal.ElectricCurrentSerializer
import com.obsatro.sdk.navigation.navigation.internal.PowerSerializer
import com.obsatro.sdk.navigation.navigation.internal.RatioSerializer
import com.obsatro.sdk.navigation.navigation.internal.VoltageRange
import com.obsatro.sdk.navigation.navigation.internal.VoltageSerializer
import com.obsatro.sdk.vehicle.CurrentType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * DeprecationLevel.HIDDEN makes any reference to this object by name in Kotlin source a compile
 * error, while the object still exists at runtime.
 */
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(expression = "")
)
/**
 * The opt-in is needed because GeneratedSerializer and PluginGeneratedSerialDescriptor belong to
 * the library's internal serialization API.
 */
@OptIn(InternalSerializationApi::class)
object `ChargingConnectorJsonModelV1$$serializer` : GeneratedSerializer<ChargingConnectorJsonModelV1> {

    /**
     * Returns the same descriptor that deserialize and serialize pass to every element call, so
     * indices refer to one element table throughout.
     */
    override val descriptor: SerialDescriptor
        get() = connectorSerialDescriptor

    /**
     * The connector model has no type parameters, so the inherited default is kept.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    /**
     * Entry i serializes element i of the descriptor, so this order must match the addElement
     * calls and the indices used in deserialize and serialize. Plug types reuse the model's own
     * field serializer, and voltage range is wrapped with nullable because element 7 may hold
     * null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        CurrentTypeSerializer,
        ChargingConnectorJsonModelV1.fieldSerializers[1],
        RatioSerializer,
        PowerSerializer,
        PowerSerializer,
        VoltageSerializer,
        ElectricCurrentSerializer,
        (ChargingConnectorJsonModelV1.fieldSerializers[7] as KSerializer<Any>).nullable
    )

    /**
     * Reads one connector in one of two ways. Either all eight elements arrive in declared order,
     * or they arrive in whatever order the format reports them. Each element seen is recorded in a
     * bit mask, which goes to the model's constructor as seen1.
     */
    override fun deserialize(decoder: Decoder): ChargingConnectorJsonModelV1 {
        val serialDesc = connectorSerialDescriptor

        // beginStructure is paired with the endStructure call below, which runs only after every
        // element has been read.
        val compositeDecoder = decoder.beginStructure(serialDesc)
        // Fetched once so that elements 1 and 7 use the serializers the model declares for plug
        // types and voltage range.
        val fieldSerializers = ChargingConnectorJsonModelV1.fieldSerializers

        // Bit i of the mask marks element i as read.
        var bitMask0 = 0
        // Each holder starts as null, so an element that is never read reaches the constructor as
        // null and leaves its bit clear in the mask.
        var currentType: CurrentType? = null
        // Typed Any? because fieldSerializers[1] carries no concrete element type; it is cast to a
        // list when the model is built.
        var plugTypes: Any? = null
        var efficiency: Ratio? = null
        var baseLoad: Power? = null
        var maxPower: Power? = null
        var maxVoltage: Voltage? = null
        var maxCurrent: ElectricCurrent? = null
        var voltageRange: Any? = null

        // When the format promises sequential decoding, every element arrives exactly once in
        // index order. No index loop is needed, and null is passed as the previous value.
        if (compositeDecoder.decodeSequentially()) { // sequential decoding protocol
            currentType = compositeDecoder.decodeSerializableElement(serialDesc, 0, CurrentTypeSerializer, null)
            plugTypes = compositeDecoder.decodeSerializableElement(serialDesc, 1, fieldSerializers[1], null)
            efficiency = compositeDecoder.decodeSerializableElement(serialDesc, 2, RatioSerializer, null)
            baseLoad = compositeDecoder.decodeSerializableElement(serialDesc, 3, PowerSerializer, null)
            maxPower = compositeDecoder.decodeSerializableElement(serialDesc, 4, PowerSerializer, null)
            maxVoltage = compositeDecoder.decodeSerializableElement(serialDesc, 5, VoltageSerializer, null)
            maxCurrent = compositeDecoder.decodeSerializableElement(serialDesc, 6, ElectricCurrentSerializer, null)
            voltageRange = compositeDecoder.decodeNullableSerializableElement(serialDesc, 7, fieldSerializers[7], null)
            // Eight elements were read, so all eight low bits are set: 0b11111111 is 255.
            bitMask0 = 0b11111111
        } else while (true) {
            // decodeElementIndex returns -1 once the structure is exhausted, which ends the loop.
            // Any index outside 0 to 7 raises UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(serialDesc)) {
                 -1 -> break
                 0 -> {
                    // The value read so far is passed back as the previous value, so a repeated
                    // key gives the decoder what was already decoded for it.
                    currentType = compositeDecoder.decodeSerializableElement(serialDesc, 0, CurrentTypeSerializer, currentType)
                    // Element 0 sets 0x01, element 1 sets 0x02 and element 7 sets 0x80. A stream
                    // holding only those three elements ends with a mask of 0x83, which is 131.
                    bitMask0 = bitMask0 or 0x00000001
                }
                 1 -> {
                    plugTypes = compositeDecoder.decodeSerializableElement(serialDesc, 1, fieldSerializers[1], plugTypes)
                    bitMask0 = bitMask0 or 0x00000002
                }
                 2 -> {
                    efficiency = compositeDecoder.decodeSerializableElement(serialDesc, 2, RatioSerializer, efficiency)
                    bitMask0 = bitMask0 or 0x00000004
                }
                 3 -> {
                    baseLoad = compositeDecoder.decodeSerializableElement(serialDesc, 3, PowerSerializer, baseLoad)
                    bitMask0 = bitMask0 or 0x00000008
                }
                 4 -> {
                    maxPower = compositeDecoder.decodeSerializableElement(serialDesc, 4, PowerSerializer, maxPower)
                    bitMask0 = bitMask0 or 0x00000010
                }
                 5 -> {
                    maxVoltage = compositeDecoder.decodeSerializableElement(serialDesc, 5, VoltageSerializer, maxVoltage)
                    bitMask0 = bitMask0 or 0x00000020
                }
                 6 -> {
                    maxCurrent = compositeDecoder.decodeSerializableElement(serialDesc, 6, ElectricCurrentSerializer, maxCurrent)
                    bitMask0 = bitMask0 or 0x00000040
                }
                 7 -> {
                    // Voltage range is read with the nullable variant because the input may carry
                    // null for it.
                    voltageRange = compositeDecoder.decodeNullableSerializableElement(serialDesc, 7, fieldSerializers[7], voltageRange)
                    bitMask0 = bitMask0 or 0x00000080
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Must come after the last element is read and before the model is constructed.
        compositeDecoder.endStructure(serialDesc)

        // The unchecked casts turn the loosely typed plug types and voltage range holders into the
        // constructor's parameter types.
        return ChargingConnectorJsonModelV1(
            seen1 = bitMask0,
            currentType = currentType,
            plugTypes = plugTypes as List<Nothing>?,
            efficiency = efficiency,
            baseLoad = baseLoad,
            maxPower = maxPower,
            maxVoltage = maxVoltage,
            maxCurrent = maxCurrent,
            voltageRange = voltageRange as VoltageRange?
        )
    }

    /**
     * Writes the eight elements in index order. The two required elements and the nullable voltage
     * range are always written. Elements 2 to 6 are skipped when they hold their default value and
     * the format does not ask for defaults.
     */
    override fun serialize(encoder: Encoder, value: ChargingConnectorJsonModelV1) {
        val serialDesc = connectorSerialDescriptor
        val compositeEncoder = encoder.beginStructure(serialDesc)
        val fieldSerializers = ChargingConnectorJsonModelV1.fieldSerializers
        compositeEncoder.encodeSerializableElement(serialDesc, 0, CurrentTypeSerializer, value.currentType)
        compositeEncoder.encodeSerializableElement(serialDesc, 1, fieldSerializers[1] as KSerializer<Any?>, value.plugTypes)
        // For example, an efficiency equal to Ratio.unitRange(1) is left out unless
        // shouldEncodeElementDefault returns true for index 2; any other ratio is written.
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 2) || value.efficiency != Ratio.unitRange(1)) compositeEncoder.encodeSerializableElement(serialDesc, 2, RatioSerializer, value.efficiency)
        // The same test compares baseLoad, maxPower, maxVoltage and maxCurrent against their ZERO
        // constants, so a zero base load is omitted by default.
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 3) || value.baseLoad != Power.ZERO) compositeEncoder.encodeSerializableElement(serialDesc, 3, PowerSerializer, value.baseLoad)
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 4) || value.maxPower != Power.ZERO) compositeEncoder.encodeSerializableElement(serialDesc, 4, PowerSerializer, value.maxPower)
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 5) || value.maxVoltage != Voltage.ZERO) compositeEncoder.encodeSerializableElement(serialDesc, 5, VoltageSerializer, value.maxVoltage)
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 6) || value.maxCurrent != ElectricCurrent.ZERO) compositeEncoder.encodeSerializableElement(serialDesc, 6, ElectricCurrentSerializer, value.maxCurrent)
        // Written even when null, so the output keeps an explicit null for voltage range.
        compositeEncoder.encodeNullableSerializableElement(serialDesc, 7, fieldSerializers[7] as KSerializer<Any>, value.voltageRange)
        compositeEncoder.endStructure(serialDesc)
    }

    @JvmField
    val connectorSerialDescriptor: PluginGeneratedSerialDescriptor = run {
        // Passing this lets the descriptor ask this object for its child serializers. The final
        // argument is the element count and must equal the number of addElement calls.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.obsatro.sdk.navigation.navigationresumesnapshot.infrastructure.model.vehicle.ChargingConnectorJsonModelV1", this, 8)
        // The second argument says whether the element may be absent from the input; currentType
        // and plugTypes may not be absent.
        serialDescriptor.addElement("currentType", false)
        serialDescriptor.addElement("plugTypes", false)
        // Efficiency through maxCurrent are optional, which matches the default checks in
        // serialize that can leave them out.
        serialDescriptor.addElement("efficiency", true)
        serialDescriptor.addElement("baseLoad", true)
        serialDescriptor.addElement("maxPower", true)
        serialDescriptor.addElement("maxVoltage", true)
        serialDescriptor.addElement("maxCurrent", true)
        // The voltageRange key is marked required even though its value may be null.
        serialDescriptor.addElement("voltageRange", false)
        serialDescriptor
    }

}

package com.torvatec.connride.feature.jacket.model.ble.communication

import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketDeviceSettings
import com.torvatec.connride.feature.jacket.model.ble.JacketBleManager

/**
 * A command to the jacket, and the state that the jacket reports back, one byte a field in this
 * order. A field left at [JacketBleManager.defaultCommandByte] (0xFF) leaves that value unchanged.
 */
@OptIn(ExperimentalUnsignedTypes::class)
data class JacketStatusData(
    val heatLevel: UByte = JacketBleManager.defaultCommandByte,
    val ventLevel: UByte = JacketBleManager.defaultCommandByte,
    val pumpLevel: UByte = JacketBleManager.defaultCommandByte,
    val illuminationActive: UByte = JacketBleManager.defaultCommandByte,
    val red: UByte = JacketBleManager.defaultCommandByte,
    val green: UByte = JacketBleManager.defaultCommandByte,
    val blue: UByte = JacketBleManager.defaultCommandByte,
    val capacitiveFavourite: UByte = JacketBleManager.defaultCommandByte,
    val mechanicalFavourite: UByte = JacketBleManager.defaultCommandByte,
    val chargingStrategy: UByte = JacketBleManager.defaultCommandByte,
    val applyFavourite: UByte = JacketBleManager.defaultCommandByte
) {
    fun toBytes(): ByteArray = ubyteArrayOf(
        heatLevel, ventLevel, pumpLevel, illuminationActive, red, green, blue,
        capacitiveFavourite, mechanicalFavourite, chargingStrategy, applyFavourite
    ).toByteArray()

    companion object {
        const val SIZE = 11

        /** Reads [SIZE] bytes from [offset]; null when the data is too short. */
        fun parse(bytes: ByteArray, offset: Int = 0): JacketStatusData? {
            if (bytes.size < offset + SIZE) return null
            val b = bytes.copyOfRange(offset, offset + SIZE).toUByteArray()
            return JacketStatusData(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10])
        }

        /**
         * The command for the settings that ConHub stores: illumination and its colour, and the
         * levels of the parts the jacket has.
         */
        fun fromSettings(settings: JacketDeviceSettings): JacketStatusData = with(settings) {
            fun level(available: Boolean, active: Boolean, level: Int) = when {
                !available -> JacketBleManager.defaultCommandByte
                active -> Level.fromOrdinal(level).ordinal.toUByte()
                else -> Level.OFF.ordinal.toUByte()
            }
            JacketStatusData(
                heatLevel = level(isHeatingAvailable, isHeatingActive, heatingLevel),
                ventLevel = level(isVentAvailable, isVentActive, ventLevel),
                pumpLevel = level(isPumpAvailable, isPumpActive, pumpLevel),
                illuminationActive = if (!isIlluminationAvailable) JacketBleManager.defaultCommandByte
                else if (isIlluminationActive) 1u else 0u,
                red = illuminationLevelRed,
                green = illuminationLevelGreen,
                blue = illuminationLevelBlue
            )
        }
    }
}

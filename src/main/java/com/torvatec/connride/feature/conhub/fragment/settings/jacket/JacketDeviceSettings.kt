/*
 * Holds one jacket's feature state: for heating, vent, pump and illumination, whether each is
 * available and active, plus a level, with illumination split into red, green and blue.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.jacket

/**
 * The unsigned UByte color channels need this opt-in; illumination is the only feature available
 * by default.
 */
@ExperimentalUnsignedTypes
data class JacketDeviceSettings(
    var isHeatingAvailable: Boolean = false,
    var isVentAvailable: Boolean = false,
    var isPumpAvailable: Boolean = false,
    var isIlluminationAvailable: Boolean = true,
    var isHeatingActive: Boolean = false,
    var isVentActive: Boolean = false,
    var isPumpActive: Boolean = false,
    var isIlluminationActive: Boolean = false,
    var heatingLevel: Int = 0,
    var ventLevel: Int = 0,
    var pumpLevel: Int = 0,
    var illuminationLevelRed: UByte = 0u,
    var illuminationLevelGreen: UByte = 0u,
    var illuminationLevelBlue: UByte = 0u
)

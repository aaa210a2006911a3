package com.torvatec.connride.feature.comheadset.model.ble

import java.util.UUID

object ComHeadsetBleConstants {
    const val DEFAULT_BD_ADDRESS = ""
    const val SENA_ADVERTISED_SERVICE = ""
    const val SENA_ADVERTISED_BASE_ID = ""
    const val SENA_COMP1_UNIQUE_IDENTIFIER = ""

    val SENA_APP_SERVICE_RTX: UUID = UUID.fromString("")
    val SENA_APP_CHARACTERIISTICS_TX: UUID = UUID.fromString("")
    val SENA_APP_CHARACTERIISTICS_RX: UUID = UUID.fromString("")
}

/*
 * Authentication filter options whose filterValue string can differ from the constant name, e.g.
 * QR_CODE holds "QRCODE".
 */
package com.torvatec.connride.network.chargingstationsearch.models

enum class ChargingStationFilterParameterAuthentication(val filterValue: String) {
    RFID("RFID"),
    APP("APP"),
    QR_CODE("QRCODE"),
}

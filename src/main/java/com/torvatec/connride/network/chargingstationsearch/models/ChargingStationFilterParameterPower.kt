/*
 * Each constant pairs a minimum power step in kilowatts with its decimal string filterValue, from
 * 0 up to 200.
 */
package com.torvatec.connride.network.chargingstationsearch.models

/**
 * Minimum power provided by the charging station
 */
enum class ChargingStationFilterParameterPower(val filterValue: String) {
    KW_0("0"),
    KW_11("11"),
    KW_22("22"),
    KW_50("50"),
    KW_100("100"),
    KW_150("150"),
    KW_200("200"),
}

/*
 * Connector filter options whose filterValue string differs from the constant name, e.g. TYPE2
 * holds "TYP2".
 */
package com.torvatec.connride.network.chargingstationsearch.models

enum class ChargingStationFilterParameterConnector(val filterValue: String) {
    TYPE2("TYP2"),
    TYPE1("TYP1"),
    HOUSEHOLD("HOUSEHOLD"),
}

/*
 * Lists the charging states a cradle reports; the info decoders pick an entry by the first payload
 * byte used as its ordinal, so order matters.
 */
package com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo

enum class ChargingState {
    NOT_CHARGING,
    CHARGING_VIA_QI,
    CHARGING_VIA_USB,
    FULLY_CHARGED,
    OVER_TEMPERATURE,
    FOD,
    GENERAL_USB_ERROR,
    GENERAL_WLC_ERROR;
}

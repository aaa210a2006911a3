/*
 * Serializable model pairing an online sales type with optional contact details, which default to
 * null when absent from the input.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
/**
 * Information regarding online sales of used or new vehicles
 *
 * @property salesType: Type of sales
 * @property contact: The online contact details
 */
data class OnlineSales(
    val salesType: SalesType,

    val contact: OnlineSalesContact? = null
) {
    enum class SalesType(val value: String) {

        /**
         * Each serial name equals its value string, so the JSON text and the value property agree.
         */
        @SerialName("CAR_USED")
        USED("CAR_USED"),

        @SerialName("CAR_NEW")
        NEW("CAR_NEW")
    }
}

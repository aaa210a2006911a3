/*
 * Models one price entry of a charging station as a kotlinx.serialization class. It holds the
 * priced service, a numeric price with its currency and a ready-made display string, and optional
 * tariff, quantity, unit, fuel, EVSE and timeframe details.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only service, price, currency and formattedPriceString have no default; the other properties
 * default to null, so a payload may omit them. The quantity is decoded through
 * BigDecimalSerializer.
 */
@Serializable
data class ListPrice(
    val service: Service,
    val price: Double,
    val currency: String,
    val formattedPriceString: String,
    val paymentMethodRateRestriction: PaymentMethod? = null,
    val fuellingTariffType: FuellingTariffType? = null,
    val chargingTariffType: ChargingTariffType? = null,
    @Serializable(with = BigDecimalSerializer::class)
    val quantity: BigDecimal? = null,
    val unit: String? = null,
    val fuelType: FuelType? = null,
    val evseId: String? = null,
    val timeframe: StructuredTimeDescription? = null
) {

    /**
     * Each constant's SerialName equals its value string, so the serialized name and value always
     * match.
     */
    enum class FuellingTariffType(val value: String) {

        @SerialName(value = "REGULAR")
        REGULAR("REGULAR"),

        @SerialName(value = "PAYMENT_METHOD_SPECIFIC")
        PAYMENT_METHOD_SPECIFIC("PAYMENT_METHOD_SPECIFIC"),

        @SerialName(value = "OFFICIAL_REGULATED")
        OFFICIAL_REGULATED("OFFICIAL_REGULATED")
    }

    enum class Service(val value: String) {

        @SerialName(value = "CHARGING")
        CHARGING("CHARGING"),

        @SerialName(value = "PARKING")
        PARKING("PARKING"),

        @SerialName(value = "REFUELLING")
        REFUELLING("REFUELLING"),

        @SerialName(value = "BLOCKING_CHARGING_STATION")
        BLOCKING_CHARGING_STATION("BLOCKING_CHARGING_STATION")
    }
}

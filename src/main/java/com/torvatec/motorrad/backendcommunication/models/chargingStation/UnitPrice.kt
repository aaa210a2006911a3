/*
 * Models one serializable price entry for a station service: an amount, its currency and a display
 * string, plus optional tariff, payment-method, fuel and charge-point qualifiers.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * Fields after formattedPriceString default to null, so payloads without them still decode;
 * quantity uses BigDecimalSerializer.
 */
@Serializable
data class UnitPrice(
    val service: Service,
    val price: Double,
    val currency: String,
    val formattedPriceString: String,
    val paymentMethodRateRestriction: PaymentMethod? = null,
    val fuellingTariffType: FuellingTariffType? = null,
    val chargingTariffType: ChargingTariffType? = null,
    @Serializable(BigDecimalSerializer::class)
    val quantity: BigDecimal? = null,
    val unit: String? = null,
    val fuelType: FuelType? = null,
    val evseId: String? = null
) {

    /**
     * Every constant's value string equals its name.
     */
    enum class Service(val value: String) {
        CHARGING("CHARGING"),
        PARKING("PARKING"),
        REFUELLING("REFUELLING"),
        BLOCKING_CHARGING_STATION("BLOCKING_CHARGING_STATION")
    }

    enum class FuellingTariffType(val value: String) {
        REGULAR("REGULAR"),
        PAYMENT_METHOD_SPECIFIC("PAYMENT_METHOD_SPECIFIC"),
        OFFICIAL_REGULATED("OFFICIAL_REGULATED")
    }
}

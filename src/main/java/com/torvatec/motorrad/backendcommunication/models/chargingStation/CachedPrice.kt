/*
 * Holds one price entry for a charging-station service as a kotlinx-serializable data class. Only
 * service, price, currency and formattedPriceString are required; every other field defaults to
 * null, so input without those keys still decodes. The quantity field goes through
 * BigDecimalSerializer instead of the default, while price stays a Double. The nested Service and
 * FuellingTariffType enums each carry a value string equal to the constant's own name, so value
 * matches the name that kotlinx serialization writes by default.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import com.torvatec.motorrad.backendcommunication.utils.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * Price information of the current service
 *
 * @param service type of service (charging, parking, blocking charging station, refuelling)
 * @param price amount of price
 * @param currency currency information of the price value
 * @param formattedPriceString unified way to format a price for display
 * @param paymentMethodRateRestriction rate restriction for group of payment methods with equal pricing
 * @param fuellingTariffType The classification of the fuelling tariff
 * @param chargingTariffType The classification of the charging tariff
 * @param quantity Describes a time period, interval of a volume, or interval of weight. This field is used in combination with unit.
 * @param unit Unit in which the quantity is measured e.g. sqm (Square meter), sec (Second), kW (Kilowatt), kWh (Kilowatt hour)
 * @param fuelType Possible Fuel types
 * @param evseId  The unique identifier of an operable charging point
 * @param startTime 	For recurring time periods the minute offset from 00:00 at which the defined range starts
 * @param endTime   For recurring time periods the minute offset from 00:00 at which the defined range ends
 * @param lastUpdate last update datetime (UTC format)
 */
@Serializable
public data class CachedPrice(
    public val service: Service,
    public val price: Double,
    public val currency: String,
    public val formattedPriceString: String,
    public val paymentMethodRateRestriction: PaymentMethod? = null,
    public val fuellingTariffType: FuellingTariffType? = null,
    public val chargingTariffType: ChargingTariffType? = null,
    @Serializable(with = BigDecimalSerializer::class) public val quantity: BigDecimal? = null,
    public val unit: String? = null,
    public val fuelType: FuelType? = null,
    public val evseId: String? = null,
    public val startTime: String? = null,
    public val endTime: String? = null,
    public val lastUpdate: String? = null
) {

    /**
     * Type of the service
     */
    public enum class Service(public val value: String) {

        /**
         * Here value mirrors the constant name. Renaming only one of them makes the two differ,
         * and the serialized form follows the name, not value.
         */
        CHARGING("CHARGING"),

        PARKING("PARKING"),

        REFUELLING("REFUELLING"),

        BLOCKING_CHARGING_STATION("BLOCKING_CHARGING_STATION")
    }

    /**
     * The classification of the fuelling tariff.
     */
    public enum class FuellingTariffType(public val value: String) {

        /**
         * As in Service, each value equals its constant name.
         */
        REGULAR("REGULAR"),
        PAYMENT_METHOD_SPECIFIC("PAYMENT_METHOD_SPECIFIC"),
        OFFICIAL_REGULATED("OFFICIAL_REGULATED")
    }
}

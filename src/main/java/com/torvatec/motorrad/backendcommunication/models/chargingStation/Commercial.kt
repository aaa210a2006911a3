/*
 * Holds a charging station's payment and pricing details as an immutable, serializable record
 * whose fields are all optional.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * Fields missing from the input take their defaults: the two payment flags become false, and
 * everything else becomes null.
 */
@Serializable
data class Commercial(
    val preferredPartners: List<String>? = null,
    val paymentMethods: List<PaymentMethod>? = null,
    val onlinePay: Boolean? = false,
    val supportInvoice: Boolean? = false,
    val onlinePaymentOperators: List<ForeignOperatorReference>? = null,
    val onlineBookingOperators: List<ForeignOperatorReference>? = null,
    val priceSummary: CommercialPriceSummary? = null,
    val priceStructured: CommercialPriceStructured? = null
)

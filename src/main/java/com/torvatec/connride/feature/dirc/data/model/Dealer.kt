/*
 * Holds a dealer's identifiers, address, coordinates and contact details, plus a mutable selection
 * flag.
 */
package com.torvatec.connride.feature.dirc.data.model

/**
 * isSelected is the only var; as a constructor field it also counts in equals and hashCode.
 */
data class Dealer(
    val isMainDealer: Boolean = false,
    val partnerId: String?,
    val outletId: String?,
    val name: String,
    val dealerGUID: String?,
    val key: String?,
    val countryCode: String?,
    val country: String?,
    val city: String?,
    val postalCode: String?,
    val street: String?,
    val lat: Double?,
    val lng: Double?,
    val homepage: String?,
    val phone: String?,
    val fax: String?,
    val mail: String?,
    val portfolioCode: String?,
    var isSelected: Boolean = false
)

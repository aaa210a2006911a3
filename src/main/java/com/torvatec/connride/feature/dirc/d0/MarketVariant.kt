/*
 * Holds one parsed country entry; only variantId is required, and the other fields are null when
 * the entry lacks them.
 */
package com.torvatec.connride.feature.dirc.d0

data class MarketVariant(val countryCode: String?, val languageCode: String?, val variantId: String, val hub: String?)

/*
 * Serializable class with no properties, so its instances carry no data.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
class CountryFilterInner {
}

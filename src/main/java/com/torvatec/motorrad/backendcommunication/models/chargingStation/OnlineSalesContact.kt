/*
 * Serializable holder of optional phone, website and email strings; each defaults to null, so
 * missing fields still decode and an instance may hold none.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
/**
 * The online contact details
 *
 * @property phoneNumber: A phone number to the online sales department
 * @property website: A website url to the online sales department
 * @property email: A email address to the online sales department
 */
data class OnlineSalesContact(
    val phoneNumber: String? = null,

    val website: String? = null,

    val email: String? = null
)

/*
 * Serializable body listing the VINs sent in one subscribers request.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class SubscribersRequest(val vins: List<String>)

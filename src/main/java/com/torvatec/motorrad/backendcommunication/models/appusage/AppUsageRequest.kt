/*
 * Serializable payload of device timestamp, client details, trial flag and base map, each written
 * under its own property name. hashedUserId is nullable but has no default, so every caller must
 * pass it explicitly, even when it is null.
 */
package com.torvatec.motorrad.backendcommunication.models.appusage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The `AppUsageRequest` data class contains meta data for identifying the application and the app
 * user.
 */
@Serializable
public data class AppUsageRequest
@Suppress("LongParameterList")
public constructor(
    @SerialName("deviceTimestamp") public val deviceTimestamp: Long,
    @SerialName("clientOS") public val clientOS: String,
    @SerialName("clientVersion") public val clientVersion: String,
    @SerialName("clientId") public val clientId: String,
    @SerialName("trialPeriod") public val trialPeriod: Boolean,
    @SerialName("hashedUserId") public val hashedUserId: String?,
    @SerialName("baseMap") public val baseMap: String
)

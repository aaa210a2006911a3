/*
 * Holds one recorded ride's summary values and its track segments as a kotlinx-serialization model
 * that implements CloudItem. Every serialized field is nullable with a null default, so a payload
 * that lacks any key still decodes, with that field left null.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class RecordedTrack(
    @Transient
    override val id: Long = 0,

    val accelerationMax: Double? = null,

    val bikeId: String? = null,

    val decelerationMax: Double? = null,

    @SerialName("_deleted")
    override val deleted: Boolean? = null,

    val elevationMaxM: Double? = null,

    val elevationMinM: Double? = null,

    val endLat: Double? = null,

    val endLon: Double? = null,

    val endTimestamp: Long? = null,

    val engineMaxRpm: Int? = null,

    val isFavorite: Boolean? = null,

    override val itemId: String? = null,

    val leanAngleLeftMax: Double? = null,

    val leanAngleRightMax: Double? = null,

    val recording: Boolean? = null,

    val rideDistance: Int? = null,

    val rideTime: Int? = null,

    val speedAverageKmh: Double? = null,

    val speedMaxKmh: Double? = null,

    val startLat: Double? = null,

    val startLon: Double? = null,

    val startTimestamp: Long? = null,

    val temperatureMaxC: Double? = null,

    val temperatureMinC: Double? = null,

    val title: String? = null,

    val trackSegments: List<TrackSegment>? = null,

    @SerialName("_version")
    override val version: Int? = null,

    // Local sync flag, not serialized; decoded tracks get the default (true)
    @Transient
    val isSynced : Boolean = true
) : CloudItem

package com.torvatec.connride.ui.trip.details

import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.GeoPosition

import java.util.Date

/**
 * One race stats sample: its time since the trip's start (duration), and its readings. Every field
 * except duration and distance may be null, and speed is the only field that can be reassigned.
 */
class TripDetailsItem (
    val duration: Long,
    val date: Date?,
    var speed: Speed?,
    val throttle: Float?,
    val rpm: Int?,
    val distance: TripDistance,
    val acceleration: Acceleration?,
    val position: GeoPosition?,
    val rating: Float?,
    val absBraking: Boolean?,
    val assistant: Boolean?
)

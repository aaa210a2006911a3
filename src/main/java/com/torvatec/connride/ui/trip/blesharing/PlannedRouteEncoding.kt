/*
 * The planned route as BleSenderDialog sends it, declared nowhere in the tree: written from its caller. It is the
 * route in the app's own transfer format (TripExporterProtobuf, as the backup writes it); null where it can't be
 * written.
 */
package com.torvatec.connride.ui.trip.blesharing

import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import java.io.ByteArrayOutputStream
import java.io.IOException

fun encodePlannedRoute(plannedRoute: PlannedTrack): ByteArray? = try {
    ByteArrayOutputStream().also { TripExporterProtobuf().exportPlannedTrack(plannedRoute, it) }.toByteArray()
} catch (e: IOException) {
    null
}

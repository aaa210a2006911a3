/*
 * Looks up the position of a recorded track's last stored point through the repository's DAO, on
 * the IO dispatcher, returning null if none exists.
 */
package com.torvatec.connride.domain.maptrack

import com.torvatec.connride.navigation.model.GeoPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapTrackRepository.getLastRecordedTrackPoint(recordedTrackId: Long): GeoPosition? =
    withContext(Dispatchers.IO) {
        recordedTrackPointDao.getLastTrackPoint(recordedTrackId)?.position
    }

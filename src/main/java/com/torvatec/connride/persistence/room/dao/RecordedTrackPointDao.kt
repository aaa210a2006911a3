package com.torvatec.connride.persistence.room.dao

/**
 * The name under which the database and its callers know the Recorded_Track_Point DAO, [TrackPointDao].
 */
abstract class RecordedTrackPointDao : TrackPointDao()

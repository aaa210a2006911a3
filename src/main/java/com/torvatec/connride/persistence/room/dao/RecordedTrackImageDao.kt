package com.torvatec.connride.persistence.room.dao

/**
 * The name under which the database and its callers know the Recorded_Track_Image DAO, [ImageDao].
 */
abstract class RecordedTrackImageDao : ImageDao()

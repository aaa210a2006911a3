/*
 * Declares abstract track operations: field updates, soft delete, archiving, counts, and lookups
 * by id, bike, unique id or date. It also derives public observers from LiveData queries. Each
 * observeX method passes a live query through the project's distinctUntilChanged extension. Three
 * of the four wrap protected queries, so those queries are reachable from outside only through
 * their observer. New tracks go through insertTrackWithId, which puts the id returned by the
 * protected insertTrack into a copy of the track.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSummary
import java.util.Date
import org.koin.standalone.KoinComponent

abstract class RecordedTrackDao : KoinComponent {

    abstract fun updateTrackTitle(trackId: Long, title: String)

    abstract fun updateTrackTimes(trackId: Long, startTime: Long, endTime: Long)

    abstract fun updateTrackDate(trackId: Long, date: Date)

    abstract fun updateTrackNote(trackId: Long, note: String)

    abstract fun softDeleteTrack(trackId: Long)

    abstract fun archiveTrack(trackId: Long)

    abstract fun setTrackFlag(trackId: Long, flag: Boolean)

    abstract fun countTracks(): Int

    abstract fun observeTrackCount(): LiveData<Int>

    abstract fun observeLastTrackId(): LiveData<Long>

    abstract fun queryTrackIds(): List<Long>

    abstract fun queryTrackSummaries(): List<RecordedTrack>

    abstract fun queryAllTracks(): List<RecordedTrack>

    abstract fun queryTracksLive(): LiveData<List<RecordedTrack>>

    abstract fun queryTracksByBike(bikeId: Long): List<RecordedTrack>

    abstract fun observeTracksByBike(bikeId: Long): LiveData<List<RecordedTrack>>

    /**
     * Returns the id the new row received; outside subclasses this is reachable only via
     * insertTrackWithId.
     */
    protected abstract fun insertTrack(track: RecordedTrack): Long

    abstract fun updateTrack(track: RecordedTrack)

    abstract fun deleteTrack(track: RecordedTrack)

    abstract fun deleteTrackById(trackId: Long)

    abstract fun removeEmptyTracks()

    abstract fun deleteAllTracks()

    abstract fun compactTracks()

    abstract fun deleteTracksByUniqueId(uniqueId: String)

    abstract fun queryTrackById(trackId: Long): RecordedTrack?

    protected abstract fun queryTrackLive(trackId: Long): LiveData<RecordedTrack?>

    abstract fun queryTrackByUniqueId(uniqueId: String): RecordedTrack?

    abstract fun queryLatestTrack(): RecordedTrack?

    protected abstract fun queryLatestTrackLive(): LiveData<RecordedTrack?>

    abstract fun queryTrackLength(trackId: Long): Long

    abstract fun queryTrackDetails(trackId: Long): RecordedTrackSummary?

    protected abstract fun queryTrackDetailsLive(trackId: Long): LiveData<RecordedTrackSummary?>

    /**
     * Elements of the result are typed nullable, so callers must handle null entries as well as an
     * empty list.
     */
    abstract fun queryTracksByDate(timestamp: Date, uniqueId: String): List<RecordedTrack?>


    /**
     * The only way for outside callers to follow a RecordedTrackSummary live, since
     * queryTrackDetailsLive is protected; the null type lets the stream carry an absent track.
     */
    fun observeTrackDetails(trackId: Long): LiveData<RecordedTrackSummary?> {
        return queryTrackDetailsLive(trackId).distinctUntilChanged()
    }

    fun observeLatestTrack(): LiveData<RecordedTrack?> {
        return queryLatestTrackLive().distinctUntilChanged()
    }

    fun observeTrackById(trackId: Long): LiveData<RecordedTrack?> {
        return queryTrackLive(trackId).distinctUntilChanged()
    }

    /**
     * Unlike the other three observers, the query it wraps is public, so callers can also
     * subscribe to queryTracksLive directly.
     */
    fun observeAllTracks(): LiveData<List<RecordedTrack>> {
        return queryTracksLive().distinctUntilChanged()
    }

    // Inserts the track and returns a copy carrying the generated id
    fun insertTrackWithId(track: RecordedTrack): RecordedTrack {
        return track.copy(id = insertTrack(track))
    }
}

/*
 * Manages planned tracks: copying through a protected insert, deletion by id, name or source, and
 * LiveData observation. The two observeAll overloads wrap protected queries with mapToNonNull so
 * that a null emission becomes an empty list. observePlannedTrack wraps its protected query with
 * distinctUntilChanged3. observeTrackList, by contrast, exposes its LiveData without either
 * wrapper.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import java.util.Date

abstract class PlannedTrackDao {

    protected abstract fun insertPlannedTrack(plannedTrack: PlannedTrack): Long

    /**
     * Only the track row is inserted, with id reset to 0. The returned object is the input with
     * the new key, and no trackpoints or waypoints are touched here.
     */
    fun copyPlannedTrack(track: PlannedTrack): PlannedTrack {
        val newTrackId = insertPlannedTrack(track.copy(id = 0L))
        return track.copy(
            id = newTrackId
        )
    }

    abstract fun deleteTrackById(id: Long)

    abstract fun deletePlannedTrack(plannedTrack: PlannedTrack)

    abstract fun updatePlannedTrack(plannedTrack: PlannedTrack)

    abstract fun deleteTracksByName(name: String)

    abstract fun deleteAllPlannedTracks()

    /**
     * Deletes every track whose source matches. Compare deleteTracksByName for name-based removal.
     */
    abstract fun deleteTracksBySource(source: PlannedTrack.Source)

    abstract fun clearPlannedTracks()

    abstract fun getPlannedTrack(id: Long): PlannedTrack?

    protected abstract fun observeTrackById(id: Long): LiveData<PlannedTrack>

    abstract fun getPlannedTrackByName(name: String): PlannedTrack?

    abstract fun getPlannedTracksByDate(date: Date, name: String): List<PlannedTrack>

    abstract fun getAllPlannedTracks(): List<PlannedTrack>

    protected abstract fun observeTracks(): LiveData<List<PlannedTrack>>

    /**
     * Null emissions from observeTracks become emptyList, so observers always receive a list.
     */
    fun observeAll(): NonNullLiveData<List<PlannedTrack>> =
        observeTracks().mapToNonNull { it ?: emptyList() }

    abstract fun getTracksBySource(source: PlannedTrack.Source): List<PlannedTrack>

    protected abstract fun observeTracksBySources(sources: List<PlannedTrack.Source>): LiveData<List<PlannedTrack>>

    /**
     * This overload restricts the tracks to the given sources and applies the same null-to-empty
     * mapping.
     */
    fun observeAll(sources: List<PlannedTrack.Source>): NonNullLiveData<List<PlannedTrack>> =
        observeTracksBySources(sources).mapToNonNull { it ?: emptyList() }

    abstract fun getTracksByFlag(flag: Boolean): List<PlannedTrack>

    abstract fun getPlannedTrackList(): List<PlannedTrack>

    /**
     * Unlike observeAll, this LiveData is passed through as returned, with no null mapping.
     */
    abstract fun observeTrackList(): LiveData<List<PlannedTrack>>

    abstract fun deleteCompletedTracks()

    abstract fun updateTrackName(id: Long, name: String)

    fun observePlannedTrack(id: Long): LiveData<PlannedTrack> = observeTrackById(id).distinctUntilChanged3()
}

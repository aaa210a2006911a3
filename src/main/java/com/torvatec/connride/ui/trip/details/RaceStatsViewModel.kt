package com.torvatec.connride.ui.trip.details

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.mapToNonNull
import com.torvatec.connride.domain.vds.RaceStatsUseCase

/**
 * The race stats of one recorded trip (the samples that [RaceStatsUseCase] builds from its track
 * points) and their replay: while playing, the current sample moves along the trip's time; the
 * graph page seeks it and pauses the replay while it is dragged.
 */
class RaceStatsViewModel(tripId: Long, raceStatsUseCase: RaceStatsUseCase) : ViewModel() {
    val items: LiveData<List<TripDetailsItem>> = raceStatsUseCase.observeRaceStats(tripId)

    /** The samples the trip map draws the replay's track from. */
    val samples: LiveData<List<TripDetailsItem>> get() = items

    internal val interpolated = InterpolatedRaceStatsLiveData(items)

    /** The sample at the replay's current time, between two recorded ones where it falls between. */
    internal val currentSample: InterpolatedRaceStatsLiveData get() = interpolated

    /** The same sample, as the cockpit page's binding reads it. */
    val cockpitSample: LiveData<TripDetailsItem> get() = interpolated

    val hasRaceStats: NonNullLiveData<Boolean> = items.mapToNonNull { !it.isNullOrEmpty() }

    private val _playing = NonNullMutableLiveData(false)
    val playing: NonNullLiveData<Boolean> get() = _playing

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            // Stops at the trip's end, where seekBy can't move the whole step.
            if (interpolated.seekBy(STEP_MILLIS * REPLAY_SPEED)) {
                handler.postDelayed(this, STEP_MILLIS)
            } else {
                pause()
            }
        }
    }

    /** Starts the replay, from the start again when it stands at the end. */
    fun play() {
        if (_playing.value) return
        if (interpolated.isAtEnd) interpolated.moveTo(0L, false)
        _playing.setValue(true)
        handler.postDelayed(tick, STEP_MILLIS)
    }

    fun pause() {
        handler.removeCallbacks(tick)
        if (_playing.value) _playing.setValue(false)
    }

    override fun onCleared() {
        handler.removeCallbacks(tick)
    }

    private companion object {
        const val STEP_MILLIS = 40L

        /** Trip time that passes in one second of replay, in seconds. */
        const val REPLAY_SPEED = 10L
    }
}

/*
 * Maps a stream of player states onto three resource ids for the route player UI: the play/pause
 * icon, a status line keyed on negative `speed` codes and another keyed on positive ones.
 * `observePlayerState` attaches the same state source to all three mediators. Until it is called,
 * they hold their initial ids.
 */
package com.torvatec.connride.ui.trip.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.DrawableRes

class PlayerViewModel {
    val playPauseIcon: LiveData<Int> get() = _playPauseIcon
    val errorText: LiveData<Int> get() = _errorText
    val statusText: LiveData<Int> get() = _statusText

    /**
     * Initial ids, shown until the first player state arrives; `play_button` is never shown again
     * after that.
     */
    private val _playPauseIcon = NonNullMediatorLiveData(DrawableRes.play_button)
    private val _errorText = NonNullMediatorLiveData(DrawableRes.route_player_status_available)
    private val _statusText = NonNullMediatorLiveData(DrawableRes.route_player_initializing)

    fun observePlayerState(playerStateLiveData: NonNullLiveData<RaceStatsViewModel.PlayerState>) {
        // Shows the pause icon while playing and the resume icon otherwise.
        _playPauseIcon.addNonNullSource(playerStateLiveData) {
            _playPauseIcon.setValue(
                when {
                    it.isPlaying -> DrawableRes.pause_button
                    else -> DrawableRes.resume_button
                }
            )
        }
        // Only `speed` -1 to -4 select a status, and any other value, positive values included,
        // selects the error id. For example, `speed` 2 gives the error id here.
        _errorText.addNonNullSource(playerStateLiveData) {
            _errorText.setValue(
                when (it.speed) {
                    -1 -> DrawableRes.route_player_status_buffering
                    -2 -> DrawableRes.route_player_status_idle
                    -3 -> DrawableRes.route_player_status_ready
                    -4 -> DrawableRes.route_player_status_ended
                    else -> DrawableRes.route_player_status_error
                }
            )
        }
        // Only `speed` 1 to 4 select a status, and all other values, negative ones included, give
        // the default. For example, `speed` -1 gives the default here and buffering in
        // `_errorText`.
        _statusText.addNonNullSource(playerStateLiveData) {
            _statusText.setValue(
                when (it.speed) {
                    1 -> DrawableRes.route_player_ended
                    2 -> DrawableRes.route_player_buffering
                    3 -> DrawableRes.route_player_idle
                    4 -> DrawableRes.route_player_ready
                    else -> DrawableRes.route_player_default
                }
            )
        }
    }
}

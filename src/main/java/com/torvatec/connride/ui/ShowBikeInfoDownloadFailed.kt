package com.torvatec.connride.ui

import com.torvatec.connride.persistence.room.entity.Bike

/**
 * Runs the color handling for [bike] again from the bike info download failed dialog.
 *
 * @receiver [MainActivity] to handle call.
 * @param bike the bike to handle.
 */
internal suspend fun MainActivity.showBikeInfoDownloadFailed(bike: Bike) {
    // Retries with the given bike, not the currently active one.
    handleBikeRequiresColor(bike)
}

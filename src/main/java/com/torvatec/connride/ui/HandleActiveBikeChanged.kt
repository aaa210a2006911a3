package com.torvatec.connride.ui

/**
 * Handles a change of the active bike by running the color handling for the new active bike.
 *
 * @receiver [MainActivity] whose active bike changed.
 */
internal suspend fun MainActivity.handleActiveBikeChanged() {
    // Queried again on each call, so the current active bike is handled.
    val newActiveBike = getBikeUseCase.getActiveBike()
    handleBikeRequiresColor(newActiveBike)
}

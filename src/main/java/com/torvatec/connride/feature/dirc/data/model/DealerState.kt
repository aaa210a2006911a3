/*
 * Lists the stages of a dealer load: initial, loading, loaded, failed or cancelled.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class DealerState {
    object Initial : DealerState()
    object Failed : DealerState()
    object Cancelled : DealerState()
    object Loading : DealerState()
    object Loaded : DealerState()
}

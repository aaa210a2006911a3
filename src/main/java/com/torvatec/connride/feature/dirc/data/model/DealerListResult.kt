/*
 * Tells a loaded dealer list apart from not-yet-loaded and empty outcomes.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class DealerListResult {
    data class Success(val dealers: List<Dealer>) : DealerListResult()
    object NotLoaded : DealerListResult()
    object Empty : DealerListResult()
}

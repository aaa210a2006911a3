/*
 * Outcome of a data fetch: no data, or an error with an optional message.
 */
package com.torvatec.connride.feature.dirc

sealed class DataFetchResult {
    object NoData : DataFetchResult()
    data class DataFetchingError(val errorMessage: String?) : DataFetchResult()
}

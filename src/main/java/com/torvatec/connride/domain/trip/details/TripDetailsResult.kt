/*
 * Possible outcomes of loading trip details. Success can still carry null TripDetails.
 */
package com.torvatec.connride.domain.trip.details

sealed class TripDetailsResult {
    object Idle : TripDetailsResult()
    object Loading : TripDetailsResult()
    data class Success(val data: TripDetails?) : TripDetailsResult()
    object DownloadFailed : TripDetailsResult()
    object NotLoggedIn : TripDetailsResult()
}

package mapping

import com.obsatro.sdk.datamanagement.nds.update.MapUpdateError

/** A map operation's error as the app shows it: a code and the library's message. */
data class MapErrorInfo(val code: Int, val message: String)

fun MapUpdateError.toMapErrorInfo(): MapErrorInfo = when (this) {
    is MapUpdateError.Canceled -> MapErrorInfo(1, message)
    is MapUpdateError.NotFound -> MapErrorInfo(2, message)
    is MapUpdateError.Failed -> MapErrorInfo(3, message)
}

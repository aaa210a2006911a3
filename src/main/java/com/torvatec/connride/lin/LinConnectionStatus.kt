/*
 * Parcelable set of LIN connection states: connecting, connected or disconnected.
 */
package com.torvatec.connride.lin

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class LinConnectionStatus : Parcelable {
    CONNECTING,
    CONNECTED,
    DISCONNECTED;
}

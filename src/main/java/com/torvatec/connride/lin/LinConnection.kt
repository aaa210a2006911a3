/*
 * Parcelable value identifying a LIN connection by its device string.
 */
package com.torvatec.connride.lin

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class LinConnection(val device: String) : Parcelable

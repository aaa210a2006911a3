/*
 * Carries trip totals and turns an optional image file path into a file URI on each read.
 */
package com.torvatec.connride.ui.status.cards

import android.net.Uri
import java.io.File

data class TrackSummaryItem(
    val tripsCount: Int,
    val combinedDistance: Long,
    private val tripImageFileUrl: String?
) {
    val tripImageUri: Uri? get() = tripImageFileUrl?.let { Uri.fromFile(File(it)) }
}

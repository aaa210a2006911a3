/*
 * Stores an image linked to a track by trackId, with an optional URI string and coordinates. The
 * position and uri values are rebuilt on each read. An image counts as accessible if a local path
 * exists as a file, or if any other URI resolves through the application's content resolver.
 */
package com.torvatec.connride.persistence.room.entity

import android.net.Uri
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.ui.widget.ImageResolver
import java.io.File
import java.util.Date

data class RecordedTrackImage(
	val id: Long = 0L,
	val trackId: Long,
	val uriString: String? = null,
	val timestamp: Date? = null,
	val latitude: Double = Double.NaN,
	val longitude: Double = Double.NaN,
	val uniqueId: String? = null,
	val cloudVersion: Int? = null,
	var isSynced: Boolean = false,
	var filename: String? = null,
	var filesize: Int? = null
) {
	val position
		get() = when {
			// NaN marks a missing coordinate, and a single NaN is enough to give INVALID.
			latitude.isNaN() || longitude.isNaN() -> GeoPosition.INVALID
			else -> GeoPosition(latitude, longitude)
		}

	val uri: Uri? get() = uriString.toUri()

	val isAccessible: Boolean get() = isAccessible(uriString)

	companion object {

		// Absolute paths become file URIs, anything else is parsed as a URI
		private fun String?.toUri(): Uri? = if (isNullOrEmpty()) null else if (startsWith("/")) Uri.fromFile(File(this)) else Uri.parse(this)

		fun isAccessible(uriString: String?): Boolean {
			val uri = uriString.toUri()

			return when {
				// A null or whitespace-only string is rejected before any path or URI check.
				uriString == null || uriString.trim { it <= ' ' }.isEmpty() -> false
				// A leading slash marks a local file path, checked on disk.
				uriString.startsWith("/") -> File(uriString).exists()
				else -> uri != null && ImageResolver().resolveFromUri(uri, WelviTixApplication.requireInstance().contentResolver) != null
			}
		}
	}
}

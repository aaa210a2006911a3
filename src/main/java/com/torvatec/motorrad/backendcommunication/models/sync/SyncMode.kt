/*
 * Lists the sync directions and turns a name string into one, yielding null instead of throwing.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory

/**
 * Sync Mode
 * can be one of download, upload or full_sync.
 */
enum class SyncMode {
	DOWNLOAD,
	UPLOAD,
	FULL_SYNC;

	companion object {
		fun fromValue(name: String): SyncMode? {
			// valueOf needs the exact constant name, so "download" fails, is logged as severe and
			// gives null.
			val syncMode = runCatching { valueOf(name) }
				.onFailure { LoggerFactory.getLogger("SyncMode").value.severe("Failed to parse $name to SyncMode enum object with error: $it") }

			return syncMode.getOrNull()
		}
	}
}

/*
 * Turns a file or content Uri into an unsaved RecordedTrackImage that carries a file path and a
 * timestamp. File Uris are read from disk directly. Content Uris are looked up through the given
 * ContentResolver's media columns. Any case that cannot be resolved yields null, and failures
 * during the content lookup are logged through ImageResolverLog instead of being thrown.
 */
package com.torvatec.connride.ui.widget

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import java.io.File
import java.util.Date
import java.util.logging.Level

class ImageResolver {
    /**
     * Schemes other than file and content fall through to null, and each returned image has
     * trackId 0 for the caller to set.
     */
    fun resolveFromUri(uri: Uri, resolver: ContentResolver?): RecordedTrackImage? {
        if (uri.scheme == "file") {
            val file = File(uri.path!!)
            if (file.exists()) {

                val newImage =
                RecordedTrackImage(
                    trackId = 0L,
                    uriString = file.path,
                    timestamp = Date(file.lastModified())
                )

                return newImage
            }
        } else if (uri.scheme == "content") {
            try {
                // A null resolver returns null without querying.
                val cursor = resolver?.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN), null, null, null) ?: return null
                cursor.use {
                    val dataIndex = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                    val dateTakenIndex = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)
                    if (it.moveToFirst() && it.count != 0) {
                        val filePath = it.getString(dataIndex)
                        val time = it.getLong(dateTakenIndex)
                        // A row with a blank or null path counts as unresolvable.
                        if (filePath.isNullOrBlank()) {
                            return null
                        }

                        return RecordedTrackImage(
                            trackId = 0L,
                            uriString = filePath,
                            timestamp = Date(time)
                        )
                    } else {
                        return null
                    }
                }
            } catch (e: Exception) {
                ImageResolverLog.logger.log(Level.SEVERE, "Fail to resolve image $uri", e)
            }
        }

        return null
    }
}

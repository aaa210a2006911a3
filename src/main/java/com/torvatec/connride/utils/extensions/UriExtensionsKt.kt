/*
 * Looks up a readable name for a content Uri through the application's ContentResolver, and falls
 * back to the Uri's last path segment.
 */
package com.torvatec.connride.utils.extensions

import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.torvatec.connride.WelviTixApplication

/**
 * use closes the cursor. The elvis catches a null cursor, no rows, a missing DISPLAY_NAME column
 * and a non-string value alike, so each gives lastPathSegment, which may itself be null.
 */
fun Uri.getDisplayName(): String? =
    WelviTixApplication.getInstance().applicationContext.contentResolver.query(this, null, null, null, null, null)?.use { cursor ->
        with(cursor) {
            if (moveToFirst()) {
                val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex < 0 || getType(nameIndex) != Cursor.FIELD_TYPE_STRING) {
                    null
                } else {
                    getString(nameIndex)
                }
            } else {
                null
            }
        }
    } ?: lastPathSegment

package com.torvatec.connride.feature.dirc.utils.extensions

import androidx.exifinterface.media.ExifInterface
import android.Manifest
import android.content.Context
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.utils.PermissionsUtil
import java.io.File
import java.io.IOException
import java.util.logging.Logger

private val logger = Logger.getLogger("ExifInterface")

/**
 * Reads the location from an EXIF tag of the file or returns null if no location was found or an error occurred.
 */
fun File.readGeoPosition(context: Context): GeoPosition? =
    if (PermissionsUtil.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) && exists()) {
        // Every failure is logged and turned into null, so callers see it the same as a file
        // without location.
        try {
            // A null latLong means no location; otherwise its first two values become the
            // GeoPosition.
            ExifInterface(this).latLong?.let {
                GeoPosition(it[0], it[1])
            }
        } catch (ne: NullPointerException) {
            // File source is null
            logger.warning("Can not read file because file is null: ${ne.message}")
            null
        } catch (re: RuntimeException) {
            logger.warning(re.message)
            null
        } catch (ioe: IOException) {
            logger.warning("Can not retrieve file descriptor: ${ioe.message}")
            null
        }
    } else null

/*
 * Builds a File in the app's external pictures directory, reusing the last path segment of path
 * when that segment contains a dot and using newFilename otherwise.
 */
package com.torvatec.connride.feature.dirc.utils

import android.content.Context
import android.os.Environment
import java.io.File

object PictureFileResolver {
    fun resolvePictureFile(context: Context, path: String?, newFilename: String): File {
        val pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val newActiveFile = path?.substringAfterLast('/')
        // For example, "a/b/photo.jpg" keeps photo.jpg, while "a/b/photo" or a null path uses
        // newFilename.
        val name = if (newActiveFile != null && newActiveFile.contains(".")) {
            newActiveFile
        } else {
            newFilename
        }
        return File(pictures, name)
    }
}

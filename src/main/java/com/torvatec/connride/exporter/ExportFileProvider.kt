package com.torvatec.connride.exporter

import android.content.Context
import android.net.Uri
import java.io.File

/** File provider of the app, used to hand out URIs of exported files. */
class ExportFileProvider : androidx.core.content.FileProvider() {

    companion object {
        /**
         * Returns a content:// URI for a given file usable with an intent.
         *
         * The authority is the app's package name followed by ".fileprovider".
         */
        @JvmStatic
        fun createUri(context: Context, file: File): Uri {
            // The authority is derived from the package name, so builds with different application
            // IDs get distinct authorities.
            return androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        }
    }
}

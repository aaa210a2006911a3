package com.torvatec.connride.navigation.tomtom.go

import android.content.Context
import java.io.File

/** The folder of the offline maps and the copy of the base maps that ship in the app's assets. */
object MapFileUtils {

    fun getMapDirectory(context: Context): File = File(context.getExternalFilesDir(null) ?: context.filesDir, "files")

    /**
     * Copies the asset folder [assetPath] with all its files into [targetFolder] below [mapDirectory]
     * (keeping the folder's own name); files already there with the same size are kept.
     */
    fun copyMapFiles(mapDirectory: File, assetPath: String, targetFolder: String, context: Context) {
        val target = File(File(mapDirectory, targetFolder), assetPath.substringAfterLast('/'))
        copyAssetTree(context, assetPath, target)
    }

    private fun copyAssetTree(context: Context, assetPath: String, target: File) {
        val children = context.assets.list(assetPath) ?: emptyArray()
        if (children.isEmpty()) {
            val stream = runCatching { context.assets.open(assetPath) }.getOrNull() ?: return
            stream.use { input ->
                target.parentFile?.mkdirs()
                val bytes = input.readBytes()
                if (!target.exists() || target.length() != bytes.size.toLong()) target.writeBytes(bytes)
            }
            return
        }
        target.mkdirs()
        children.forEach { copyAssetTree(context, "$assetPath/$it", File(target, it)) }
    }
}

/*
 * Stand-in for Play's asset delivery (com.google.android.play:asset-delivery, served only by
 * Google's repository): the asset packs that the store would deliver with the app are folders on
 * the device, <files dir>/assetpacks/<pack name>/assets; a pack is there when its folder is.
 */
package com.google.android.play.core.assetpacks

import android.content.Context
import java.io.File

/** Where an installed pack's files lie. */
class AssetPackLocation(private val assetsFolder: File) {

    fun assetsPath(): String = assetsFolder.path
}

interface AssetPackManager {

    /** The pack's location, or null while the pack is not on the device. */
    fun getPackLocation(packName: String): AssetPackLocation?
}

object AssetPackManagerFactory {

    @JvmStatic
    fun getInstance(context: Context): AssetPackManager = object : AssetPackManager {
        override fun getPackLocation(packName: String): AssetPackLocation? =
            File(context.filesDir, "assetpacks/$packName/assets").takeIf { it.isDirectory }?.let { AssetPackLocation(it) }
    }
}

/*
 * Reads per-region metadata (download size and extra country codes) from a regions.json file kept
 * with a map, and copies it onto TomTom region objects. loadRegions looks in the map's storage
 * directory first, then in its parent directory. A missing file or malformed JSON gives an empty
 * map. applyCachedRegions reads that map and updates matching REGION entries in place. Nothing is
 * kept between calls, so each call reads the file again.
 */
package com.torvatec.connride.navigation.tomtom.util

import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.tomtom.model.MapRegionTomTom
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Serves region metadata from a regions.json file stored with the map.
 * Each entry contains download size and additional country codes data.
 */
internal object MapRegionCache {

    /**
     * This is the object's only state, so every lookup reads from disk.
     */
    private val logger = Logger.getLogger("MapRegionCache")

    /**
     * Load regions data from the provided map's storage folder.
     */
    @JvmStatic
    fun loadRegions(map: BaseMap): Map<String, CachedMapRegion> = readRegionsFile(
        map = map,
        name = "regions.json"
    )

    private fun readRegionsFile(map: BaseMap, name: String): Map<String, CachedMapRegion> {
        val localRegionsFile = File(map.storageDirectory, name)

        val file = if (localRegionsFile.exists()) {
            localRegionsFile
        } else {
            // The fallback is one level up: for a storage directory "maps/eu" this resolves to
            // "maps/eu/../regions.json", which is "maps/regions.json", so several maps can share
            // one file.
            val defaultRegionsFile = File(map.storageDirectory, "../$name")
            if (defaultRegionsFile.exists()) {
                defaultRegionsFile
            } else {
                null
            }
        }

        return if (file == null) {
            emptyMap()
        } else {
            // The TypeToken subclass holds the full generic type, so Gson builds CachedMapRegion
            // values instead of plain maps.
            val listType = MapRegionsTypeToken().type
            try {
                // use closes the reader even when parsing throws. Only JsonParseException is
                // caught below, so I/O errors from opening or reading propagate to the caller.
                FileReader(file).use { reader ->
                    Gson().fromJson<Map<String, CachedMapRegion>>(reader, listType)
                }
            } catch (e: JsonParseException) {
                logger.log(Level.WARNING, "Error parsing json file '$file'", e)
                emptyMap()
            }
        }
    }

    @JvmStatic
    fun applyCachedRegions(map: BaseMap, mapRegions: List<MapRegionTomTom>) {
        // An empty result, from a missing or unparsable file, leaves every region unchanged.
        val regionsData = loadRegions(map)
        if (regionsData.isNotEmpty()) {
            val tomTomRegions =
                MapRegionTomTomUtil.flatMap(mapRegions)

            // Only entries of type REGION from the flatMap result are updated; other types keep
            // their values.
            val updateRegions = tomTomRegions.filter { it.type == MapRegionTomTom.Type.REGION }
            updateRegions.forEach { region ->
                val cachedRegion = regionsData.getOrElse("${region.keyPrefix}_${region.id}") { return@forEach }
                // If the JSON entry has no sizeBytes, the field keeps its default of 0, so that
                // value is written.
                region.updateDownloadSizeBytes = cachedRegion.sizeBytes
                // Without country codes, the size is still applied, but the region's existing
                // codes and names are left untouched.
                val additionalCountryCodes = cachedRegion.additionalCountryCodes ?: return@forEach
                region.additionalCountryCodes = additionalCountryCodes
                // Only called; the result is not used.
                region.additionalCountryNames
            }
        }
    }

    /**
     * Gson fills these fields by their SerializedName keys; callers can only read them because the
     * setters are private. name appears only in equals, hashCode and toString.
     */
    class CachedMapRegion {
        @SerializedName("name")
        private var name: String = ""

        @SerializedName("additionalCountryCodes")
        var additionalCountryCodes: List<String>? = null
            private set

        @SerializedName("sizeBytes")
        var sizeBytes: Long = 0L
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CachedMapRegion) return false

            if (name != other.name) return false
            if (additionalCountryCodes != other.additionalCountryCodes) return false
            if (sizeBytes != other.sizeBytes) return false

            return true
        }

        /**
         * The hash uses the same three fields as equals, so equal instances hash alike; null codes
         * add 0.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + (additionalCountryCodes?.hashCode() ?: 0)
            result = 31 * result + sizeBytes.hashCode()
            return result
        }

        override fun toString(): String {
            return "CachedMapRegion(name=$name, additionalCountryCodes=$additionalCountryCodes, sizeBytes=$sizeBytes)"
        }
    }

    class MapRegionsTypeToken : TypeToken<Map<String, CachedMapRegion>>()
}

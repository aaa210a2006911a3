/*
 * Contract for the Albatros data source: a version string, observable data, and per-directory
 * state.
 */
package com.torvatec.connride.feature.albatros

import androidx.lifecycle.LiveData
import java.io.File

interface AlbatrosSource {
    fun getVersion(): String?
    fun getAlbatrosData(): LiveData<String?>
    fun getDirectoryData(directory: File): LiveData<AlbatrosState>
}

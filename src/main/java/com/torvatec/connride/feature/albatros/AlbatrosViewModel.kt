/*
 * Exposes Albatros data to the UI only while the ALBATROS feature toggle is on. Each stream is a
 * switchMap over the toggle's LiveData, so an AlbatrosSource is resolved from Koin and observed
 * only after the toggle emits true. Otherwise a fixed fallback, null or AlbatrosStateNone, is
 * emitted. getVersion does not observe the toggle; it reads it once, synchronously, at call time.
 */
package com.torvatec.connride.feature.albatros

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.livedata.LiveDataFactory
import java.io.File
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class AlbatrosViewModel(private val featureEnabledUseCase: FeatureToggleCache) : ViewModel(), KoinComponent {
    private val isEnabled: LiveData<Boolean> = featureEnabledUseCase.observeFeatureEnabled(FeatureId.ALBATROS)

    /**
     * A null toggle value counts as disabled. When the toggle later emits false, the source is
     * dropped and null is emitted.
     */
    private val albatrosData: LiveData<String?> = Transformations.switchMap(isEnabled) { enabled ->
        return@switchMap if (enabled == true) {
            val albatrosSource = get<AlbatrosSource>()
            albatrosSource.getAlbatrosData()
        } else {
            LiveDataFactory.newLiveDataWithValue(null)
        }
    }

    fun getAlbatrosData(): LiveData<String?> {
        return albatrosData
    }

    fun getVersion(): String? {
        return if (featureEnabledUseCase.isFeatureEnabled(FeatureId.ALBATROS)) {
            val albatrosSource = get<AlbatrosSource>()
            albatrosSource.getVersion()
        } else {
            null
        }
    }

    fun getIsEnabled(): LiveData<Boolean> {
        return isEnabled
    }

    /**
     * Builds a new switchMap on every call, so each returned LiveData follows the toggle on its
     * own.
     */
    fun getDirectoryData(directory: File): LiveData<AlbatrosState> = Transformations.switchMap(isEnabled) { enabled ->
        return@switchMap if (enabled == true) {
            val albatrosSource = get<AlbatrosSource>()
            albatrosSource.getDirectoryData(directory)
        } else {
            LiveDataFactory.newLiveDataWithValue(AlbatrosState.AlbatrosStateNone)
        }
    }
}

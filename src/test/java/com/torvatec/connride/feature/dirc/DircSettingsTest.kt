/*
 * Checks that the dirc settings persist in the "dirc" shared preferences, that reset clears the
 * sync time, that the failure and upload counters move as the repository reports results, and that
 * the cloud disclaimer stops showing once confirmed. Each test builds new repositories on the same
 * preferences file to act like an app restart. The main looper is idled after writes, so that
 * anything the repository posted to it has run before the assertions.
 */
package com.torvatec.connride.feature.dirc

import android.app.Application
import android.content.Context
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.domain.DircFeaturePreferencesUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureStatusUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DircSettingsTest {
    // as dircModule builds it: on the "dirc" preferences
    private fun repository() = DircFeatureSettingsRepository(
        RuntimeEnvironment.getApplication().getSharedPreferences("dirc", Context.MODE_PRIVATE)
    )

    @Test
    fun settingsOutliveTheAppAndAnotherUserStartsFromNothing() {
        // Writes go through this use case, while the reads below use other repositories on the
        // same file, so the assertions see only what was stored.
        val preferences = DircFeaturePreferencesUseCase(repository())
        preferences.setEnabled(false)
        preferences.setAutoDownload(false)
        // The timestamp is written through yet another repository instance, so the later read
        // depends only on the stored value.
        repository().setLastSyncTimestamp(1_700_000_000_000L)

        // a new start reads what was stored
        val restarted = repository()
        val status = DircFeatureStatusUseCase(restarted)
        assertFalse(status.isEnabled())
        assertFalse(restarted.isImageDownloadEnabled())
        assertEquals(false, DircFeaturePreferencesUseCase(restarted).getUserHandlingEnabled().value)
        assertEquals(1_700_000_000_000L, DircFeaturePreferencesUseCase(restarted).getLastSyncTime().value)

        // After reset, a fresh repository reads the stored timestamp as 0, while this instance's
        // LiveData reports -1. The looper is idled first so that whatever reset posted has already
        // run.
        restarted.reset()
        ShadowLooper.idleMainLooper()
        assertEquals(0L, repository().getLastSyncTimestamp())
        assertEquals(-1L, restarted.getLastSyncTime().value)
    }

    @Test
    fun failuresCountUntilAnUploadGoesThrough() {
        val repository = repository()
        val status = DircFeatureStatusUseCase(repository)
        // One upload failure plus one sync error give a failure count of 2. resetSyncErrors brings
        // that to 0 while the upload count reads 1, so the two counters are kept apart.
        repository.markUploadFailed()
        repository.reportSyncError()
        ShadowLooper.idleMainLooper()
        assertEquals(2, status.getFailureCount().value)

        repository.resetSyncErrors()
        ShadowLooper.idleMainLooper()
        assertEquals(0, status.getFailureCount().value)
        assertEquals(1, status.getUploadCount().value)
    }

    @Test
    fun pictureDisclaimerShowsUntilConfirmed() {
        val shown = mutableListOf<Boolean>()
        // observeForever delivers the current value at once, so true is recorded before the
        // confirmation. The confirmation, made through another repository instance, is not pushed
        // to this observer even after the looper idles.
        repository().observePopupCloudDisclaimerShouldShow().observeForever { shown += it }
        repository().popupCloudDisclaimerConfirmed()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true), shown)
        val afterRestart = mutableListOf<Boolean>()
        // A fresh repository reads the confirmation back from preferences and reports false.
        repository().observePopupCloudDisclaimerShouldShow().observeForever { afterRestart += it }
        assertEquals(listOf(false), afterRestart)
    }
}

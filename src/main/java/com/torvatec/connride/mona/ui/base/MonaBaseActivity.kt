/*
 * Sets up activities with a theme chosen from the bike category and a locale taken from ICC info.
 * Construction applies the ICC language without recreating. onCreate blocks until the category is
 * read off the main thread and sets the theme before super.onCreate. It then observes ICC settings
 * changes and recreates whenever the reported language differs from LocaleManager's.
 */
package com.torvatec.connride.mona.ui.base

import WelviTix.Language
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.domain.bike.ActiveBikeCategoryProvider
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import com.torvatec.connride.feature.mona.MonaThemeIds
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.util.LocaleManager
import com.torvatec.connride.usecase.execute
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Base activity that applies the theme of the bike category and the language reported by the ICC.
 */
open class MonaBaseActivity : AppCompatActivity() {

    private val developerSettings: DeveloperRepository by inject()
    private val bikeDefaults: ActiveBikeCategoryProvider by inject()
    private val iccSettingsChangedUseCase: IccSettingsChangedUseCase by inject()
    private val iccInfoStore: BikeStatusProvider by inject()

    init {
        // The activity is not created yet, so there is nothing to recreate.
        applyLanguage(iccInfoStore.getIccInfo().language, recreateAfter = false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // runBlocking holds the main thread until the background read returns, because the theme
        // must be known before super.onCreate.
        val category = runBlocking {
            withContext(CoroutineDispatchers.background) {
                // the category from the developer settings takes precedence
                developerSettings.colorScheme ?: bikeDefaults.getBikeCategory()
            }
        }
        // always call setTheme, even if category == null
        applyThemeForCategory(category)
        super.onCreate(savedInstanceState)

        iccSettingsChangedUseCase.execute()
                .observe(this) { applyLanguage(it?.language, recreateAfter = true) }
    }

    // The theme is applied before super.onCreate is called
    private fun applyThemeForCategory(category: BikeDescription.BikeCategory?) {
        // HERITAGE and URBAN get their own themes, while TOUR1, TOUR2, any other category and null
        // all use standard.
        setTheme(when (category) {
            BikeDescription.BikeCategory.HERITAGE -> MonaThemeIds.heritage
            BikeDescription.BikeCategory.TOUR1 -> MonaThemeIds.standard
            BikeDescription.BikeCategory.TOUR2 -> MonaThemeIds.standard
            BikeDescription.BikeCategory.URBAN -> MonaThemeIds.urban
            else -> MonaThemeIds.standard
        })
    }

    private fun applyLanguage(language: Language?, recreateAfter: Boolean) {
        // LocaleManager.language is set before recreate, so when the recreated activity observes
        // the same language this check fails and no further recreate follows.
        if (language != LocaleManager.language) {
            LocaleManager.language = language
            if (recreateAfter)
                recreate()
        }
    }

}

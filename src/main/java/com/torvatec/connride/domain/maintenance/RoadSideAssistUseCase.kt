/*
 * Reads a bundled JSON asset of roadside assistance content, parses it with Gson and publishes
 * through LiveData whether the user's region is allowed, plus the call-to-action text and target
 * URL picked for that region. setupRsaContent drives the flow: parse, then updateRegionAllowed,
 * then selectRegionItem, which hands the chosen item to postItem. If parsing fails, the data is
 * null, so regionAllowed gets false and no text or URL is posted. rsaEnabled reads and writes the
 * settings repository directly.
 */
package com.torvatec.connride.domain.maintenance

import settings.AppSettingsRepository

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.utils.AssetsManager
import com.torvatec.connride.utils.extensions.lazyLogger
import com.google.gson.Gson

import org.koin.standalone.KoinComponent

import java.util.logging.Logger

/**
 * Use case that handles road side assistance content display and its setting.
 */
class RoadSideAssistUseCase(
    private val loginStatusUseCase: LoginStatusUseCase,
    private val assetsManager: AssetsManager,
    private val appSettingsRepository: AppSettingsRepository
) : KoinComponent {

    companion object

    private val logger: Logger by lazyLogger("RoadSideAssistUseCase")

    /**
     * Values are set with postValue, so they can be updated from a background thread.
     */
    private val regionAllowedData: MutableLiveData<Boolean> = LiveDataFactory.create()
    private val ctaTranslationData: MutableLiveData<String> = LiveDataFactory.create()
    private val targetUrlData: MutableLiveData<String> = LiveDataFactory.create()

    val ctaTranslation: LiveData<String> get() = ctaTranslationData
    val targetUrl: LiveData<String> get() = targetUrlData
    val regionAllowed: LiveData<Boolean> get() = regionAllowedData

    var rsaEnabled: Boolean
        get() = appSettingsRepository.isRsaEnabled()
        set(value) {
            appSettingsRepository.setRsaEnabled(value)
        }

    @Keep
    data class RsaItem(
        val name: String,
        val default: Boolean,
        val languageVersion: String,
        val isoCode: String,
        val ctaTranslation: String,
        val targetUrl: String
    )

    @Keep
    data class RoadSideAssistData(
        val regionsAllowed: List<String>,
        val regionMapping: Map<String, List<RsaItem>>,
    )

    private fun RoadSideAssistData?.selectRegionItem() {
        /**
         * Null data or a region with no mapping both give an empty list.
         */
        val regionItems = this?.regionMapping?.get(loginStatusUseCase.getRegion()).orEmpty()
        when {
            regionItems.isEmpty() -> { } // nothing is posted for a region without content
            regionItems.size == 1 -> regionItems.first().postItem()
            else -> { // an item matching the language takes precedence over the default one
                // The language match ignores case: with items "EN" and "de" and language "en", the
                // "EN" item wins; with no match, the default item is used.
                regionItems.find { rsaItem -> rsaItem.languageVersion.equals(loginStatusUseCase.getLanguage(), ignoreCase = true) }?.also {
                    it.postItem()
                } ?: run {
                    // If no item is marked default, find returns null and postItem posts nothing.
                    regionItems.find { rsaItem -> rsaItem.default }.postItem()
                }
            }
        }
    }

    private fun RoadSideAssistData?.updateRegionAllowed() {
        // This is false when logged out, even if the region is listed.
        regionAllowedData.postValue(
            loginStatusUseCase.isLoggedIn() && this?.regionsAllowed.orEmpty().contains(loginStatusUseCase.getRegion())
        )
    }

    private fun RsaItem?.postItem() {
        // A null item returns early, so earlier posted values stay as they were.
        with(this ?: return) {
            ctaTranslationData.postValue(ctaTranslation)
            targetUrlData.postValue(targetUrl)
        }
    }

    /**
     * Parses the bundled RSA data and posts the live data for the RSA item of the user's region.
     */
    suspend fun setupRsaContent() {
        val data = assetsManager.readFromFile("rsa/RoadSideAssistData.json").run {
            try {
                Gson().fromJson<RoadSideAssistData>(
                    this,
                    RoadSideAssistData::class.java
                )
            } catch (exception: Exception) {
                logger.warning("Couldn't parse rsaData because of $exception")
                null
            }
        }
        // Both steps read the same parsed data, and the allowed flag is posted before the item
        // values.
        data.updateRegionAllowed()
        data.selectRegionItem()
    }
}

/*
 * Merges the stored username, password, URL and header parameter list into a single WebPageData
 * stream for the web page screen.
 */
package com.torvatec.connride.feature.experiencehub.ui.webpage

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.combine

import v2.ExperienceHubSettingsRepository

class ExperienceHubViewModel(experienceHubSettingsRepository: ExperienceHubSettingsRepository) : ViewModel() {

    private val usernameFlow = experienceHubSettingsRepository.usernameFlow()

    private val headerParametersFlow = experienceHubSettingsRepository.headerParametersFlow()

    private val passwordFlow = experienceHubSettingsRepository.passwordFlow()

    private val urlFlow = experienceHubSettingsRepository.urlFlow()

    /**
     * combine first emits once all four flows have emitted, then again whenever any one of them
     * emits.
     */
    private val webPageDataFlow = combine(usernameFlow, headerParametersFlow,passwordFlow,urlFlow ) { username, headers,password,url  ->
        val headerMap = buildMap {
            // Duplicate keys keep the later value: two parameters with key A and values 1 then 2
            // give A=2.
            headers.forEach { put(it.key(), it.value()) }
        }
        WebPageData(
            username = username,
            headers = headerMap,
            password = password,
            url = url

        )
    }

    /**
     * Returns the same cold flow each time; every collector runs its own combination.
     */
    fun getWebPageData() = webPageDataFlow
}

/*
 * Gives the Experience Hub its request headers and its web page fragment. getHeaders suspends
 * until the settings repository's header flow emits its first value, then copies each header's
 * name and value into a Bundle as a string entry.
 */
package com.torvatec.connride.feature.experiencehub

import android.os.Bundle
import androidx.core.os.bundleOf
import com.torvatec.connride.feature.experiencehub.ui.webpage.ExperienceHubFragment
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import kotlinx.coroutines.flow.first
import v2.ExperienceHubSettingsRepository

class ExperienceHubFeatureCalls(private val experienceHubSettingsRepository: ExperienceHubSettingsRepository) : ExperienceHubCalls {
    override suspend fun getHeaders(): Bundle {
        val bundle = bundleOf()
        val headers = experienceHubSettingsRepository.headerParametersFlow().first()
        // A later header with the same name overwrites an earlier one, and an empty header list
        // yields an empty Bundle.
        headers.forEach { header -> bundle.putString(header.key(), header.value()) }
        return bundle
    }

    override fun createFragment(): BaseTabFragment = ExperienceHubFragment()
}

/*
 * Gives callers a nullable entry to the experience hub feature, resolving its service through
 * ServiceLocator only when FeatureAvailability reports the feature available.
 */
package com.torvatec.connride.feature.experiencehub.reflection

import android.os.Bundle
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import services.ServiceLocator

object ExperienceHubCalls {
    /**
     * The fully qualified name is needed because this object has the same simple name as the
     * service type being looked up.
     */
    private fun createExperienceHubService() = ServiceLocator.get(com.torvatec.connride.feature.experiencehub.ExperienceHubCalls::class.java)

    private fun getAvailableService() = if (FeatureAvailability.isAvailable(FeatureId.EXPERIENCE_HUB)) createExperienceHubService() else null

    fun getTabContent(): BaseTabFragment? {
        val rtn = getAvailableService()?.createFragment()
        return rtn
    }

    suspend fun getHeaders(): Bundle {
        // Bundle.EMPTY keeps the result non-null when the feature is unavailable or the service
        // returns null.
        val rtn = getAvailableService()?.getHeaders() ?: Bundle.EMPTY
        return rtn
    }
}

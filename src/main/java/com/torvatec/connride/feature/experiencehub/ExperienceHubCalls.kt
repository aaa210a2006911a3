package com.torvatec.connride.feature.experiencehub

import android.os.Bundle
import com.torvatec.connride.ui.tabfragment.BaseTabFragment

/**
 * The experience hub's service as the app reaches it (`reflection.ExperienceHubCalls`): the extra
 * request headers of its web page and the page itself.
 */
interface ExperienceHubCalls {

    suspend fun getHeaders(): Bundle

    fun createFragment(): BaseTabFragment
}

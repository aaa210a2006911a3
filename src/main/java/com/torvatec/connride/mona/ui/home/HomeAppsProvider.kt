package com.torvatec.connride.mona.ui.home

import androidx.lifecycle.LiveData

/**
 * Provides the apps list to the home screen.
 */
interface HomeAppsProvider {
    /**
     * Typed as read-only LiveData, so consumers cannot post values.
     */
    val apps: LiveData<List<HomeAppItem>>
}

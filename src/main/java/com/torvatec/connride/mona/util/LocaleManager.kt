package com.torvatec.connride.mona.util

import WelviTix.Language
import android.content.Context
import android.content.res.Configuration
import com.torvatec.connride.utils.extensions.toLocale
import java.util.Locale

/**
 * Helper object for managing [Locale]-related tasks.
 */
internal object LocaleManager {

    /**
     * This is shared global state, and null means the default locale is used.
     */
    var language: Language? = null

    /**
     * Creates and returns a [Context] whose configuration uses the [Locale] of [language], or the default
     * [Locale] if no [language] is set.
     *
     * @param context a [Context] to create the localized [Context] from; `null` returns `null`
     */
    fun createLocalizedContext(context: Context?): Context? {
        if (context == null) {
            return null
        }

        val configuration = Configuration(context.resources.configuration)
        // When no language is set, the device's default locale is used.
        configuration.setLocale(language?.toLocale() ?: Locale.getDefault())
        // Only lookups through the returned context use the chosen locale.
        return context.createConfigurationContext(configuration)
    }
}

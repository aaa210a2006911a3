package com.torvatec.connride.feature.experiencehub.data.dataSource.settings

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The experience hub's settings (file "experience_hub_settings"): the web page's base URL,
 * credentials, token and language, and the personalized and debug switches. Each observer gets
 * the stored value, then each change of it.
 */
class ExperienceHubSettings(context: Context) {

    private val prefs = context.getSharedPreferences("experience_hub_settings", Context.MODE_PRIVATE)

    /** Counts the writes, so that each observer reads again after one. */
    private val writes = MutableStateFlow(0)

    private fun <T> observe(read: SharedPreferences.() -> T): Flow<T> = writes.map { prefs.read() }.distinctUntilChanged()

    private fun write(edit: SharedPreferences.Editor.() -> Unit) {
        prefs.edit().apply(edit).apply()
        writes.value++
    }

    fun setPersonalizedEnabled(value: Boolean) = write { putBoolean(PERSONALIZED, value) }

    fun observePersonalizedEnabled() = observe { getBoolean(PERSONALIZED, false) }

    fun setDebugEnabled(value: Boolean) = write { putBoolean(DEBUG, value) }

    fun observeBaseUrl() = observe { getString(BASE_URL, null) }

    fun setUsername(username: String) = write { putString(USERNAME, username) }

    fun updateUsername(username: String) = setUsername(username)

    fun updatePassword(password: String) = write { putString(PASSWORD, password) }

    /** Whether a username is stored. */
    fun observeUsername() = observe { !getString(USERNAME, null).isNullOrEmpty() }

    fun observeUsernameText() = observe { getString(USERNAME, null).orEmpty() }

    fun observePassword() = observe { getString(PASSWORD, null) }

    fun setToken(token: String) = write { putString(TOKEN, token) }

    fun observeToken() = observe { getString(TOKEN, null) }

    fun observeLanguage() = observe { getString(LANGUAGE, null) }

    private companion object {
        const val PERSONALIZED = "personalized_enabled"
        const val DEBUG = "debug_enabled"
        const val BASE_URL = "base_url"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val TOKEN = "token"
        const val LANGUAGE = "language"
    }
}

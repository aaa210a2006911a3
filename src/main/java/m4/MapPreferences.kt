package m4

import android.content.Context
import android.content.SharedPreferences

/** Preferences of the maps: the navigation library's key and the base map settings. */
object MapPreferences {
    private const val NAME = "map_preferences"
    private const val KEY_API_KEY = "api_key"

    fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getApiKey(context: Context): String = getPreferences(context).getString(KEY_API_KEY, "") ?: ""

    fun setApiKey(context: Context, apiKey: String) {
        getPreferences(context).edit().putString(KEY_API_KEY, apiKey).apply()
    }
}

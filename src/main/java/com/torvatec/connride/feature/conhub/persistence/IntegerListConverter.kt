package com.torvatec.connride.feature.conhub.persistence

import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class IntegerListConverter {

    private val gson = Gson()

    fun toJson(list: List<Int>): String {
        return gson.toJson(list)
    }

    fun fromJson(value: String): List<Int> {
        return try {
            // The type token keeps the List<Int> element type, which erasure would otherwise hide
            // from Gson.
            gson.fromJson<List<Int>>(
                value,
                // Use the provided type token as return type
                IntListTypeToken().type
            )
        } catch (e: JsonParseException) {
            // Malformed JSON yields the default jacket colours instead of an exception, so a
            // corrupt stored value still gives a usable list.
            ConHubJacketSettingsViewModel.defaultColors()
        }
    }

    /**
     * A type token specifying the resulting type from gson conversions.
     */
    private class IntListTypeToken : TypeToken<List<Int>>()
}

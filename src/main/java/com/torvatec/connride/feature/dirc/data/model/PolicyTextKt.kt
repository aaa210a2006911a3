/*
 * Each function tries the requested language, then "en", then "de", so callers get the same
 * fallback order.
 */
package com.torvatec.connride.feature.dirc.data.model

// Falls back to English, then German, when the requested language is missing.
fun Policy.getTextForLanguage(language: String): PolicyText? {
    return when {
        texts[language] != null -> texts[language]
        texts["en"] != null -> texts["en"]
        else -> texts["de"]
    }
}

/**
 * Names the key that getTextForLanguage reads, so "fr" missing with "en" present gives "en".
 */
fun Policy.resolveLanguage(language: String): String {
    return when {
        texts[language] != null -> language
        texts["en"] != null -> "en"
        else -> "de"
    }
}

fun Policy.getMainText(language: String): String {
    return when {
        // A blank main text also falls through, not only a missing entry.
        texts[language]?.textMain?.isNotBlank() == true -> "${texts[language]?.textMain}"
        texts["en"]?.textMain?.isNotBlank() == true -> "${texts["en"]?.textMain}"
        else -> "${texts["de"]?.textMain}"
    }
}

/*
 * Ties each headset language ID to a display title, an image file name and a string resource name.
 * ID lookups fall back to ENGLISH when no entry matches. fromLanguageIds reconciles two reported
 * IDs into one language. getLocalizedTitle finds the localized label at runtime from the resource
 * name chosen for the entry, through the given Context.
 */
package com.torvatec.connride.lib.comheadset.constants.status

import android.content.Context

/**
 * Used to define the type of languages that the headset understands.
 */
public enum class ComHeadsetLanguageType(
    public val languageID: Int,
    public val title: String,
    public val fileName: String,
) {
    ENGLISH(
        languageID = 0,
         title =  "English",
         fileName =  "bmw_ota_EN.img",

    ),
    FRENCH(
        languageID = 1,
         title =  "French",
         fileName =  "bmw_ota_FR.img",
    ),
    SPANISH(
        languageID = 2,
         title =  "Spanish",
         fileName =  "bmw_ota_ES.img",
    ),
    ITALIAN(
        languageID = 3,
         title =  "Italian",
         fileName =  "bmw_ota_IT.img",
    ),
    GERMAN(
        languageID = 4,
         title =  "German",
         fileName =  "bmw_ota_DE.img",
    ),
    DUTCH(
        languageID = 5,
         title =  "Dutch",
         fileName =  "bmw_ota_NL.img",
    ),
    RUSSIAN(
        languageID = 6,
         title =  "Russian",
         fileName =  "bmw_ota_RU.img",
    ),
    CHINESE(
        languageID = 7,
         title =  "Chinese",
         fileName =  "bmw_ota_CN.img",
    ),
    KOREAN(
        languageID = 8,
         title =  "Korean",
         fileName =  "bmw_ota_KR.img",
    ),
    JAPANESE(
        languageID = 9,
         title =  "Japanese",
         fileName =  "bmw_ota_JP.img",
    ),
    FINISH(
        languageID = 10,
         title =  "Finish",
         fileName =  "bmw_ota_FI.img",
    );

    public companion object {
        /**
         * Gets the language type using the language ID of the headset.
         */
        public fun fromLanguageId(languageId: Int): ComHeadsetLanguageType {
            // Unknown IDs such as 11 or -1 return ENGLISH.
            return entries.firstOrNull { it.languageID == languageId } ?: ENGLISH
        }

        /**
         * This helper method to ensure all languages comming from the intercom & headset
         * are the same using the best effort.
         */
        public fun fromLanguageIds(firstId: Int, secondId: Int): ComHeadsetLanguageType {
            // An entry matches only when both IDs are equal to its ID. Otherwise the lookup falls
            // through to secondId, so (1, 1) gives FRENCH, (1, 4) gives GERMAN and (1, 99) gives
            // ENGLISH. The result therefore always equals fromLanguageId(secondId).
            return entries.firstOrNull { it.languageID == firstId && it.languageID == secondId }
                ?: fromLanguageId(secondId)
        }

        /**
         * Fetches the localized name for a language using the local resource identifiers
         */
        public fun getLocalizedTitle(context: Context, comHeadsetLanguageType: ComHeadsetLanguageType): String {
            // The when is exhaustive over the enum, so a new entry does not compile until it gets
            // a branch here. A matching string resource must also exist under the new name.
            val resourceName = when (comHeadsetLanguageType) {
                ENGLISH -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_ENGLISH"
                FRENCH -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_FRENCH"
                SPANISH -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_SPANISH"
                ITALIAN -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_ITALIAN"
                GERMAN -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_GERMAN"
                DUTCH -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_DUTCH"
                RUSSIAN -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_RUSSIAN"
                CHINESE -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_CHINESE"
                KOREAN -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_KOREAN"
                JAPANESE -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_JAPANESE"
                FINISH -> "SID_CE_CR_APP_COM_DEVICE_PREFERRED_LANGUAGE_FINISH"
            }
            // getIdentifier resolves the name at runtime and returns 0 when no such string exists.
            // getString(0) then throws Resources.NotFoundException, so every name above must be
            // defined in the app's strings.
            return context.getString(
                context.resources.getIdentifier(resourceName, "string", context.packageName),
            )
        }

        public fun getAll(): List<ComHeadsetLanguageType> {
            // Entries come back in declaration order, which is languageID order from 0 to 10.
            return entries
        }
    }
}

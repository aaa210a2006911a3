package com.torvatec.connride.feature.dirc.domain

import android.net.Uri
import com.torvatec.connride.feature.dirc.d0.MarketVariant as CountryVariant
import com.torvatec.connride.feature.dirc.d0.CountryVariantLoader
import com.torvatec.connride.feature.dirc.StringTables
import java.util.Locale
import java.util.SortedMap

/**
 * This class creates the OneID URLs and maps country and language codes to their display names.
 */
class LoginUrlFactory(private val marketMapper: CountryVariantLoader, private val baseUrl: String) {

    /**
     * Null gives null. Otherwise the name comes in the device's default language, e.g. "DE" gives
     * "Germany" on an English device and "Deutschland" on a German one.
     */
    private fun getCountryName(countryCode: String?): String? =
        countryCode?.let {
            // For getting the display name of the country we use the `Locale`.
            Locale(Locale.getDefault().language, countryCode).displayCountry
        }

    /**
     * Null gives null. The language name also comes in the default display language, so "fr" gives
     * "French" on an English device.
     */
    private fun getLanguageName(languageCode: String?): String? =
        languageCode?.let {
            // For getting the display name of the language we use the `Locale`.
            Locale(languageCode, Locale.getDefault().country).displayLanguage
        }

    /**
     * @param path part of the left-hand side of the url which is different for login, profile and other pages.
     * @param country country code.
     * @param language country specific language code.
     * @param responseType the response type of the flow.
     * @param redirectUri redirect URI part of the URL.
     * @param uuid A universally unique identifier used as the state.
     * @param email An optional email parameter for the URL.
     * @param idToken Optional ID token for profile URL.
     *
     * @return A URL created based on the provided parameters.
     */
    fun buildUrl(
        path: String,
        country: String,
        language: String,
        responseType: String = "",
        redirectUri: String = "",
        uuid: String = "",
        email: String? = null,
        idToken: String? = null
    ): String {
        // Only "login" and "profile" get their own layouts. Any other path gets the short
        // openid-only form, with no brand, redirect, state or email.
        return when (path) {
            "login" -> {
                // "#/" goes in as an encoded path, so it stays a literal '#', and the route and
                // query text follow it. Empty defaults and a null email still appear as empty
                // parameters.
                Uri.Builder()
                    .encodedPath(baseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(path)
                    .appendQueryParameter("client", "cnrd")
                    .appendQueryParameter("brand", "bmw")
                    .appendQueryParameter("country", country)
                    .appendQueryParameter("language", language)
                    .appendQueryParameter(
                        "scope",
                        "openid basic_profile parknow manage_profile vehicle_events " +
                            "manage_credentials remote_services authenticate_user full_profile"
                    )
                    .appendQueryParameter("response_type", responseType)
                    .appendQueryParameter("redirect_uri", redirectUri)
                    .appendQueryParameter("state", uuid)
                    .appendQueryParameter("email", email ?: "")
                    .build()
            }
            "profile" -> {
                // This path has no "#/", so the query comes before the fragment. The ID token goes
                // into the fragment unescaped, and a null token leaves "id_token=".
                Uri.Builder()
                    .encodedPath(baseUrl)
                    .appendEncodedPath("oneid/")
                    .appendPath(path)
                    .appendQueryParameter("client", "cnrd")
                    .appendQueryParameter("brand", "bmw")
                    .appendQueryParameter("country", country)
                    .appendQueryParameter("language", language)
                    .encodedFragment("id_token=${idToken ?: ""}")
                    .build()
            }
            else -> {
                Uri.Builder()
                    .encodedPath(baseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(path)
                    .appendQueryParameter("client", "cnrd")
                    .appendQueryParameter("scope", "openid")
                    .appendQueryParameter("country", country)
                    .appendQueryParameter("language", language)
                    .appendQueryParameter("response_type", responseType)
                    .build()
            }
        }.toString()
    }

    /**
     * Retrieves the country based on the language.
     * For the 'NA' issuer French maps to CA and every other language to US.
     */
    fun countryForLanguage(language: String): String {
        // With the "NA" issuer, only French gives CA. Every other input, unknown codes included,
        // gives US.
        return if (ISSUER == "NA") {
            if (language == Locale("fr").language) "CA" else "US"
        } else {
            // Every other language maps to its single country; unknown languages fall back to GB.
            when (language) {
                // Codes are compared in Locale's lowercase form, so the input must be a bare
                // lowercase code. "DE" or "de-DE" falls through to GB.
                Locale("de").language -> "DE"
                Locale("fr").language -> "FR"
                Locale("it").language -> "IT"
                Locale("nl").language -> "NL"
                Locale("bg").language -> "BG"
                Locale("pt").language -> "PT"
                Locale("cs").language -> "CZ"
                Locale("el").language -> "GR"
                Locale("hu").language -> "HU"
                Locale("pl").language -> "PL"
                Locale("ro").language -> "RO"
                Locale("sl").language -> "SI"
                Locale("sk").language -> "SK"
                Locale("es").language -> "ES"
                Locale("ja").language -> "JP"
                Locale("ko").language -> "KR"
                Locale("ru").language -> "RU"
                Locale("th").language -> "TH"
                Locale("tr").language -> "TR"
                else -> "GB"
            }
        }
    }

    /**
     * Method to check if the given language can be used to display the login.
     * If it is not supported, the method will fall back to `en` and return that by default.
     *
     * @param currentLanguage The input language we have to check if it is supported.
     */
    fun supportedLanguage (currentLanguage: String): String {
        // The check is an exact string match, so regional tags such as "de-DE" fall back to "en".
        val supportedLanguage = if (StringTables.SUPPORTED_LOGIN_LANGUAGES.contains(currentLanguage)) {
            currentLanguage
        } else {
            "en"
        }
        return supportedLanguage
    }

    /**
     * @return All variants from the [marketMapper].
     */
    fun getVariants() = marketMapper.getCountries()

    /**
     * @return All countries from the [marketMapper].
     * The country display names are mapped to their country codes by using the Java util `Locale`.
     */
    fun getCountryNames(): SortedMap<String, String> {
        // If two codes share a display name, the first one met keeps it and later ones are
        // dropped.
        val countryNameToCodeMap = HashMap<String, String>()
        marketMapper.getCountries().forEach {
            // Variants without a country code are skipped, not treated as errors.
            val countryCode = it.value.countryCode ?: return@forEach
            getCountryName(countryCode)?.let { name ->
                if (name.isNotBlank() && !countryNameToCodeMap.contains(name)) {
                    countryNameToCodeMap[name] = countryCode
                }
            }
        }
        // Names are ordered by plain String order, not by a locale-aware collation.
        return countryNameToCodeMap.toSortedMap()
    }

    /**
     * @return The language display names of the given [variants] mapped to their language codes.
     */
    fun getLanguageNames(variants: Map<String, CountryVariant>): SortedMap<String, String> {
        // Several variants with the same language become one entry, keeping the first code met.
        val languageNameToCodeMap = HashMap<String, String>()
        variants.forEach {
            // Variants without a language code are left out.
            val languageCode = it.value.languageCode ?: return@forEach
            getLanguageName(languageCode)?.let { name ->
                if (name.isNotBlank() && !languageNameToCodeMap.contains(name)) {
                    languageNameToCodeMap[name] = languageCode
                }
            }
        }
        // Ordering follows String.compareTo, so accented names sort after all unaccented ones.
        return languageNameToCodeMap.toSortedMap()
    }
}

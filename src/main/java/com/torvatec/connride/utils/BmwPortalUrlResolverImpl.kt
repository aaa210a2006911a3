/*
 * Resolves the portal, newsletter and service URLs for the user, picking from market-keyed URL
 * tables in build config or assembling locale-based fallbacks. Each public suspend method checks
 * login state and the user token, then asks resolveBaseUrl, which tries findUrlByLanguage for the
 * user's market and then the first locale's country before trying findUrlByRegion. A matched base
 * URL gets the token appended as-is. Failing that, buildNewsletterUrl or buildRfsUrl builds a
 * query URL, and the fixed default address covers the remaining cases.
 */
package com.torvatec.connride.utils

import android.content.Context
import android.net.Uri
import android.os.LocaleList
import locale.currentLocale
import com.torvatec.connride.BuildConfig
import com.torvatec.connride.R
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.utils.extensions.loggerFor
import java.util.LinkedHashMap
import java.util.Locale

class BmwPortalUrlResolverImpl(
        private val context: Context,
        private val loginUseCase: LoginStatusUseCase,
        private val userUseCase: UserUseCase
) : PortalUrlResolver {

    companion object

    private val logger by loggerFor("BmwPortalUrlResolverImpl")

    /**
     * Read from the current configuration on every access, so locale changes take effect without
     * rebuilding the resolver.
     */
    private val locales: LocaleList
        get() = context.resources.configuration.locales

    /**
     * Looks up the base url for the user's market, then for the locale's country,
     * first by language and then by the first matching region.
     */
    private fun resolveBaseUrl(urls: Map<String, String>): String? {
        val marketCode = userUseCase.getMarketCode()?.uppercase()
        val marketCountryCode = locales[0]?.country?.uppercase()

        val baseUrl = findUrlByLanguage(urls, marketCode)
            ?: findUrlByLanguage(urls, marketCountryCode)
            ?: run {
                logger.info("Url wasn't found for market: $marketCode or $marketCountryCode and any of languages: ${locales.toLanguageTags()}")
                findUrlByRegion(urls, marketCode)
                    ?: findUrlByRegion(urls, marketCountryCode)
            }
        logger.info("Acme portal base url: $baseUrl")
        return baseUrl
    }

    private fun findUrlByLanguage(urls: Map<String, String>, market: String?): String? {
        if (market == null) {
            return null
        }

        // The user's chosen language wins over device locales; e.g. market "DE" and language "EN"
        // look up key "DE-en".
        userUseCase.getLanguageCode()?.lowercase(Locale.ROOT)?.let { userLanguage ->
            urls["$market-$userLanguage"]?.let {
                return it
            }
        }

        val localesList = mutableListOf<String>()

        // Matches are collected in locale-list order, so the first entry comes from the most
        // preferred locale that has one.
        for (i in 0 until locales.size()) {
            urls["$market-${locales[i].language}"]?.let {
                localesList.add(it)
            }
        }
        return localesList.firstOrNull()
    }

    private fun findUrlByRegion(urls: Map<String, String>, market: String?): String? {
        if (market == null) {
            return null
        }

        logger.info("Trying to find url by the first suitable region: $market")

        // Keeps the table's iteration order, so the result is the first key in that order starting
        // with the market, such as "DE" matching "DE-de".
        val urlsMap = LinkedHashMap<String, String>()
        urls.forEach {
            if (it.key.startsWith(market)) {
                urlsMap[it.key] = it.value
            }
        }
        return urlsMap.values.firstOrNull()
    }

    private fun buildNewsletterUrl(): String {
        val language = context.currentLocale.language
        val countryCode = context.currentLocale.country

        // Picks the supported tag whose language equals the current locale's, defaulting the form
        // id suffix to "en".
        val languageCode = BuildConfig.SUPPORTED_LANGUAGES_NEWS_RFS.find({ language == Locale(it).language }) ?: "en"

        return Uri.Builder()
                .scheme("https")
                .authority("www.acme.example")
                .path("en/newsletter.html")
                .appendQueryParameter("fid", "f-xq-roi-$languageCode")
                .appendQueryParameter("current", "acme-newsletter")
                .appendQueryParameter("context", "app")
                .apply {
                    if (BuildConfig.SUPPORTED_REGIONS_NEWS_RFS.contains(countryCode)) {
                        appendQueryParameter("country", countryCode)
                    }
                }
                .build()
                .toString()
    }

    private fun buildRfsUrl(path: String): String {
        val locale = locales[0]

        // With no locale there is nothing to localise, so the bare default address is returned.
        if (locale == null) {
            return "https://www.acme.example"
        }

        val language = locale.language
        val countryCode = locale.country

        var result = context.getString(R.string.rfs_base_url) + "?"

        if (BuildConfig.SUPPORTED_LANGUAGES_NEWS_RFS.contains(language)) {
            result += "fid=f-xq-rfs-$language"
        } else {
            result += "fid=f-xq-rfs-en"
        }

        result += "&context=app"

        // Unsupported countries fall back to "DE", so the country parameter is always present;
        // path is appended last.
        if (BuildConfig.SUPPORTED_REGIONS_NEWS_RFS.contains(countryCode)) {
            result += "&country=$countryCode"
        } else {
            result += "&country=DE"
        }

        result += path
        return result
    }

    override suspend fun getMainPageUrl(): String {
        logger.info("Resolve Acme portal main page url")

        val defaultPortalUrl = "https://www.acme.example"

        // A missing token or a logged-out user both yield the default address; only a table match
        // produces base plus token.
        return userUseCase.fetchUserToken()?.let { userToken ->
            var result = defaultPortalUrl

            if (loginUseCase.isLoggedIn()) {
                resolveBaseUrl(BuildConfig.BMW_PORTAL_URLS)?.let { baseUrl ->
                    result = baseUrl + userToken
                }
            }

            result
        } ?: defaultPortalUrl
    }


    override suspend fun getNewsLetterPageUrl(): String {
        logger.info("Resolve Acme KMI  url")

        val defaultPortalUrl = "https://www.acme.example"

        if (!loginUseCase.isLoggedIn()) {
            return buildNewsletterUrl()
        }

        return resolveBaseUrl(BuildConfig.BMW_KMI_URLS)?.let { baseUrl ->
            return if (baseUrl.endsWith("ito=")) {
                userUseCase.fetchUserToken()?.let { userToken ->
                    baseUrl + userToken
                } ?: defaultPortalUrl
            } else {
                baseUrl
            }
        } ?: buildNewsletterUrl()
    }

    override suspend fun getServiceUrl(path: String): String {
        logger.info("Resolve Acme portal service url")

        // Market code takes precedence over the first locale's country when deciding
        // special-market handling.
        val country = userUseCase.getMarketCode()?.uppercase() ?: locales[0]?.country

        if (BuildConfig.SPECIAL_MARKETS.contains(country)) {
            // Special markets skip the token entirely and use the RFS table entry or the
            // rfs_base_url resource.
            return resolveBaseUrl(BuildConfig.RFS_URLS) ?: context.getString(R.string.rfs_base_url)
        }

        return userUseCase.fetchUserToken()?.let { userToken ->
            var result = buildRfsUrl(path)

            // Logged in with a table match gives base + token + path; otherwise the locale-built
            // RFS URL stands.
            if (loginUseCase.isLoggedIn()) {
                resolveBaseUrl(BuildConfig.RFS_URLS)?.let { baseUrl ->
                    result = baseUrl + userToken + path
                }
            }
            result
        } ?: buildRfsUrl(path)
    }
}

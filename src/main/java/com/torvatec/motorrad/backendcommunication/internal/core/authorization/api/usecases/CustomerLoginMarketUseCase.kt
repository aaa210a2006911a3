/*
 * Builds the identity provider's login, registration and profile URLs for the app and for the
 * navigator variant. The client config is chosen once from the network config's client type. Each
 * call maps the request path to a Path, which picks the query parameters to append. Every URL
 * starts from the unencoded login base URL, adds the oneid path and the request path, then appends
 * client, locale and dark-mode parameters. Only the encoded path is logged, never the query or
 * fragment.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import android.net.Uri
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.utils.ConnectivityChecks
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import urlparams.UrlParams
import java.util.logging.Logger

/**
 * Builds the login, registration and profile URLs of the identity provider
 * from the login base URL, the URL parameters and the client config.
 */
internal class CustomerLoginMarketUseCase(networkConfig: NetworkConfig, private val loginBaseUrl: String) {
    private val logger: Logger by LoggerFactory.createLogger("CustomerLoginMarketUseCase")
    /**
     * The client type is matched exactly and case-sensitively: "ANDROID" gets the bmw brand with
     * the full scope list, "CRN_NAVIGATOR" gets bmwmotorrad with two scopes, and any other value
     * gets a Config of empty strings, so client, brand and scope are sent as empty parameters.
     */
    private val config: Config = when(networkConfig.clientType) {
        "ANDROID" -> {
            Config(
                brand = "bmw", scope = "openid basic_profile parknow " +
                        "manage_profile vehicle_events manage_credentials " +
                        "remote_services authenticate_user full_profile", client = "cnrd"
            )
        }
        "CRN_NAVIGATOR" -> {
            Config(brand = "bmwmotorrad", scope = "authenticate_user openid", client = "crn")
        }
        else -> {
            Config()
        }
    }

    private fun getPath(urlParams: UrlParams): Path {
        return try {
            // Enum valueOf matches constant names exactly and throws IllegalArgumentException
            // otherwise, so any normalized name other than Login, Register, Profile or Unknown
            // becomes Unknown.
            Path.valueOf(ConnectivityChecks.normalizeName(urlParams.path))
        } catch (e: IllegalArgumentException) {
            Path.Unknown
        }
    }

    /**
     * Register has no branch here, so a register request takes the generic else branch.
     */
    fun buildUrl(urlParams: UrlParams): String {
        val uriBuilder = when (getPath(urlParams)) {
            // The "#" is added by appendEncodedPath and is not escaped, so the request path and
            // every query parameter after it end up inside the URL fragment, as a hash route, for
            // example loginBase/oneid/#/login?client=...; a null email is sent as an empty value.
            Path.Login ->
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("brand", config.brand)
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("scope", config.scope)
                    .appendQueryParameter("response_type", urlParams.responseType)
                    .appendQueryParameter("redirect_uri", urlParams.redirectUri)
                    .appendQueryParameter("state", urlParams.state )
                    .appendQueryParameter("email", urlParams.email ?: "")
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())

            // The profile URL has no hash route, so its query is a real query. The id token is
            // placed in an unencoded fragment, and a null token yields a bare "id_token=".
            Path.Profile ->
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("brand", config.brand)
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())
                    .encodedFragment("id_token=${urlParams.idToken ?: ""}")

            else -> {
                // Fallback with a fixed "openid" scope and no brand, redirect URI, state or email.
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("scope", "openid")
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("response_type", urlParams.responseType)
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())
            }
        }
        // The built Uri's toString returns the path, query and fragment exactly as the builder
        // assembled them.
        val uriString = uriBuilder.build()

        // Query and fragment carry the id token, state and email, so only the path is logged
        logger.fine("generated url: " + uriString.encodedPath)
        return uriString.toString()
    }

    /**
     * Same scheme as buildUrl, except every branch adds navigator=true and Register has its own
     * branch.
     */
    fun buildNavigatorUrl(urlParams: UrlParams): String {
        val uriBuilder = when (getPath(urlParams)) {
            // Apart from the navigator flag, this matches the app login URL, including the
            // empty-email fallback.
            Path.Login ->
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("brand", config.brand)
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("scope", config.scope)
                    .appendQueryParameter("response_type", urlParams.responseType)
                    .appendQueryParameter("redirect_uri", urlParams.redirectUri)
                    .appendQueryParameter("state", urlParams.state)
                    .appendQueryParameter("email", urlParams.email ?: "")
                    .appendQueryParameter("navigator", "true")
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())

            // Unlike the app profile URL, no id token fragment is added.
            Path.Profile ->
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("brand", config.brand)
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("navigator", "true")
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())

            // This branch and the else branch append identical parameters, so register and unknown
            // paths yield the same URL.
            Path.Register ->
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("scope", "openid")
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("navigator", "true")
                    .appendQueryParameter("response_type", urlParams.responseType)
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())

            else -> {
                Uri.Builder()
                    .encodedPath(loginBaseUrl)
                    .appendEncodedPath("oneid/#/")
                    .appendPath(urlParams.path)
                    .appendQueryParameter("client", config.client)
                    .appendQueryParameter("scope", "openid")
                    .appendQueryParameter("country", urlParams.country)
                    .appendQueryParameter("language", urlParams.language)
                    .appendQueryParameter("navigator", "true")
                    .appendQueryParameter("response_type", urlParams.responseType)
                    .appendQueryParameter("isDarkmode", urlParams.isDarkMode.toString())
            }
        }

        val uriString = uriBuilder.build()

        // Query carries the state and email, so only the path is logged
        logger.fine("generated url: " + uriString.encodedPath)
        return uriString.toString()
    }

    /**
     * Each field defaults to an empty string, which unknown client types rely on.
     */
    private data class Config(
        val brand: String = "",
        val scope: String = "",
        val client: String = ""
    )

    /**
     * Unknown is the fallback that getPath returns when no name matches.
     */
    private enum class Path {
        Login, Register, Profile, Unknown
    }
}

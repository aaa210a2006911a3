/*
 * Starts a device-authorization login and turns its result into a URL for a QR code.
 * generateQrCode skips the network when offline and derives a code challenge from the caller's
 * verifier. It then asks CustomerLoginClient for a device code, stores the device code and
 * verifier in LoggedInUserRepository, and passes the verification URI and user code to
 * buildQrCodeUrl. GetLoginStatusUseCase later reads the stored pair to poll for tokens, so this
 * must run first. Failures are logged and replaced by a fixed fallback string rather than thrown.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import android.net.Uri
import android.util.Base64
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.CustomerLoginClient
import com.torvatec.motorrad.backendcommunication.internal.utils.ByteUtils
import com.torvatec.motorrad.backendcommunication.internal.utils.ConnectivityChecks
import com.torvatec.motorrad.backendcommunication.internal.utils.ErrorFormatter
import com.torvatec.motorrad.backendcommunication.internal.utils.LocaleManager
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.util.logging.Logger

class GenerateQRCodeUseCase(
    private var networkConfig: NetworkConfig,
    private val localeManager: LocaleManager,
    private val customerLoginClient: CustomerLoginClient,
    private val loggedInUserRepository: LoggedInUserRepository,
) {
    private val logger: Logger by LoggerFactory.getLogger("QrCodeUseCase")

    /**
     * Sets the verification URI as an already-encoded path and, for the generic URL, appends the
     * suffix as a further path segment. It then adds encoded query parameters in this order: fixed
     * client, brand and response-type values, the current locale's country and language, and the
     * user code. For a de-DE locale the query carries country=DE and language=de.
     */
    private fun buildQrCodeUrl(verificationUri: String, isGenericUrl: Boolean, userCode: String): String {
        return with(Uri.Builder()) {
            encodedPath(verificationUri)
            if (isGenericUrl) {
                appendEncodedPath(GENERIC_URL_PATH)
            }
            appendQueryParameter(CLIENT_QUERY_PARAM_KEY, CLIENT_QUERY_PARAM_VALUE)
            appendQueryParameter(BRAND_QUERY_PARAM_KEY, BRAND_QUERY_PARAM_VALUE)
            appendQueryParameter(COUNTRY_QUERY_PARAM_KEY, localeManager.locale.country)
            appendQueryParameter(LANGUAGE_QUERY_PARAM_KEY, localeManager.locale.language)
            appendQueryParameter(RESPONSE_TYPE_QUERY_PARAM_KEY, RESPONSE_TYPE_QUERY_PARAM_VALUE)
            appendQueryParameter(USER_CODE_QUERY_PARAM_KEY, userCode)
            build().toString()
        }
    }

    suspend fun generateQrCode(codeVerifier: String, isGenericUrl: Boolean): String {
        // When offline, returns an empty string without requesting a device code, so nothing is
        // stored.
        if (ConnectivityChecks.isOffline(networkConfig.connectionState)) {
            return ""
        }
        // The challenge is URL-safe Base64 with no line breaks and no '=' padding, so 4 input
        // bytes give 6 characters instead of 8.
        val codeChallenge = Base64.encodeToString(ByteUtils.toBytes(codeVerifier), CODE_CHALLENGE_ENCODING_FLAG)
        // For the generic URL, every "https" in the verification URI is replaced by the value of
        // getAppLinkUrl before the path suffix is added.
        return customerLoginClient.getDeviceCode(codeChallenge).map { deviceAuthorization ->
            val verificationUri =
                if (!isGenericUrl) deviceAuthorization.verificationUri else deviceAuthorization.verificationUri.replace(
                    "https",
                    customerLoginClient.getAppLinkUrl()
                )
            // Both values are saved before the URL is returned, so a later getLoginStatus call can
            // poll with the same pair.
            loggedInUserRepository.saveDeviceCode(deviceAuthorization.deviceCode)
            loggedInUserRepository.saveCodeVerifier(codeVerifier)
            logger.info("codeVerifier = [ *** ], deviceCode = [ *** ], verificationUri = [ \$${deviceAuthorization.verificationUri} ]")
            buildQrCodeUrl(verificationUri, isGenericUrl, deviceAuthorization.userCode)
        }.onFailure { exception ->
            logger.warning(
                "Error fetching device code: ${exception.message}, ${ErrorFormatter.describe(exception)}, ${exception.cause}"
            )
        }.getOrElse { "ACME MOTORCYCLES" }
    }

    private companion object {
        private const val CLIENT_QUERY_PARAM_KEY = "client"
        private const val CLIENT_QUERY_PARAM_VALUE = "crn"
        private const val BRAND_QUERY_PARAM_KEY = "brand"
        private const val BRAND_QUERY_PARAM_VALUE = "bmwmotorrad"
        private const val COUNTRY_QUERY_PARAM_KEY = "country"
        private const val LANGUAGE_QUERY_PARAM_KEY = "language"
        private const val RESPONSE_TYPE_QUERY_PARAM_KEY = "response_type"
        private const val RESPONSE_TYPE_QUERY_PARAM_VALUE = "code"
        private const val USER_CODE_QUERY_PARAM_KEY = "user_code"

        private const val CODE_CHALLENGE_ENCODING_FLAG = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        private const val GENERIC_URL_PATH = "motorrad/qr"
    }
}

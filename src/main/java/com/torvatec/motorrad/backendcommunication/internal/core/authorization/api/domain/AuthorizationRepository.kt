/*
 * Turns the results of the customer login client into the app's login, refresh, logout and profile
 * result types. Login and refresh both build a LoginTokenInformation whose expiry times are
 * absolute epoch milliseconds from computeDuration, and map any failure to a Failure carrying the
 * message and errorCode. The Sync variants block on the IO dispatcher and route anything thrown
 * through runSafely, so callers always get a result object instead of an exception. The profile
 * methods decode and encode JSON with the injected Json instance.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.CustomerLoginClient
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.errorCode
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import com.torvatec.motorrad.backendcommunication.models.authorization.user.BusinessPartner
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserInformationResponse
import com.torvatec.motorrad.backendcommunication.models.authorization.login.TokenRefreshResult
import com.torvatec.motorrad.backendcommunication.models.authorization.logout.LogoutResult
import com.torvatec.motorrad.backendcommunication.models.authorization.user.ProfileResult
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Is responsible to orchestrate authorization flow.
 * It handles login, logout, refresh tokens, and loads the profile information.
 */
internal class AuthorizationRepository(val customerLoginClient: CustomerLoginClient, private val networkConfig: NetworkConfig) :
    KoinComponent {
    private val log by LoggerFactory.lazyLogger("CustomerLoginRepository")
    /**
     * Resolved lazily from Koin on first access, so a Json binding must be registered before
     * either profile method runs.
     */
    private val json: Json by inject()

    /**
     * Adds a duration to the current clock to give an absolute expiry time: with a duration of
     * 3600000, the result is one hour from now in epoch milliseconds.
     */
    fun computeDuration(durationMillis: Long) = System.currentTimeMillis() + durationMillis

    suspend fun login(loginRequest: LoginRequest): TokenRefreshResult {
        return customerLoginClient.login(
            loginRequest
        ).mapCatching {
            // expireDuration is in seconds and becomes milliseconds, so 1800 gives now +
            // 1,800,000. A null falls back to one hour. The refresh token always gets 30 days: 30
            // * 24 is an Int (720), but multiplying by the Long literal yields 2,592,000,000 ms
            // without Int overflow.
            val tokenInformation = LoginTokenInformation(
                accessToken = it.accessToken,
                refreshToken = it.refreshToken,
                accessExpiration = computeDuration(it.expireDuration?.let { seconds -> seconds * 1000 } ?: 3600000L),
                refreshExpiration = computeDuration(30 * 24 * 3600000L),
                idToken = it.idToken,
                gcid = it.gcid,
            )

            // The hashed GCID is only requested on Android
            val hashedGcid = if (networkConfig.platform == "ANDROID") {
                // A failed hash request is reduced to null by getOrNull, and a null access token
                // skips it, so login still succeeds with hashedGcid null in both cases.
                it.accessToken?.let { accessToken ->
                    customerLoginClient.getHashedTokenInfo(accessToken).getOrNull()?.userId
                }
            } else {
                null
            }
            log.info("Hashed GCID request was successful")

            TokenRefreshResult.Success(
                tokenInformation = tokenInformation,
                hashedGcid = hashedGcid
            )
        }.onFailure {
            // mapCatching means an exception thrown while building the success value is also
            // logged here and becomes a Failure, not only a failed client call.
            log.warning("Error during login request: ${it.message}")
        }.getOrElse {
            TokenRefreshResult.Failure(error = it.message, errorCode = it.errorCode())
        }
    }

    suspend fun refreshToken(refreshToken: String): TokenRefreshResult {
        // Uses map rather than mapCatching, so an exception thrown inside this block is rethrown
        // to the caller instead of becoming a Failure. refreshTokenSync's runSafely catches it.
        return customerLoginClient.refreshToken(refreshToken).map {
            TokenRefreshResult.Success(
                LoginTokenInformation(
                    accessToken = it.accessToken,
                    refreshToken = it.refreshToken,
                    accessExpiration = computeDuration(it.expireDuration?.let { seconds -> seconds * 1000 } ?: 3600000L),
                    refreshExpiration = computeDuration(30 * 24 * 3600000L),
                    idToken = it.idToken,
                    gcid = it.gcid,
                )
            )
        }.onSuccess { log.fine("Refresh was successful.") }.onFailure { log.warning("Error during refresh request: ${it.message}") }.getOrElse {
            // A non-local return from refreshToken; it yields the same value getOrElse would.
            return TokenRefreshResult.Failure(error = it.message, errorCode = it.errorCode())
        }
    }

    /**
     * Synchronous variant of [refreshToken] using [runBlocking], for clients that cannot suspend.
     */
    fun refreshTokenSync(token: String): TokenRefreshResult =
        runSafely({ runBlocking(Dispatchers.IO) { refreshToken(token) } }, "refresh token") {
            // Every caught exception maps to the same UnexpectedError, so the logged message is
            // not passed back to the caller.
            TokenRefreshResult.UnexpectedError
        }

    suspend fun logout(accessToken: String): LogoutResult {
        return customerLoginClient.logout(accessToken).mapCatching {
            // Wraps whatever the client returned for a successful logout unchanged; a thrown
            // exception becomes LogoutFailure below.
            LogoutResult.LogoutSuccess(it)
        }.onSuccess { log.fine("Logout was successful.") }.onFailure { log.warning("Error during logout request: ${it.message}") }.getOrElse {
            return LogoutResult.LogoutFailure(it.message)
        }
    }

    /**
     * Synchronous variant of [logout] using [runBlocking], for clients that cannot suspend.
     */
    fun logoutSync(accessToken: String): LogoutResult =
        runSafely({ runBlocking(Dispatchers.IO) { logout(accessToken) } }, "logout") { message ->
            LogoutResult.LogoutFailure(message)
        }

    /**
     * Runs [block]; any thrown exception is logged and turned into a result by [onError].
     */
    @Suppress("TooGenericExceptionCaught")
    private fun <T> runSafely(block: () -> T, operationName: String, onError: (String) -> T): T = try {
        // Catch order matters: SocketTimeoutException and UnknownHostException are IOException
        // subclasses and must come before it, and Throwable last catches everything else,
        // including Errors. On the JVM, coroutine cancellation is this java.util.concurrent
        // CancellationException, so a cancelled blocking call lands in the first branch.
        block()
    } catch (e: CancellationException) {
        handleError("$operationName was cancelled: ${e.message}", onError)
    } catch (e: TimeoutException) {
        handleError("Timeout during $operationName: ${e.message}", onError)
    } catch (e: SecurityException) {
        handleError("Security exception during $operationName: ${e.message}", onError)
    } catch (e: IllegalStateException) {
        handleError("Illegal state exception during $operationName: ${e.message}", onError)
    } catch (e: SocketTimeoutException) {
        handleError("Network timeout during $operationName: ${e.message}", onError)
    } catch (e: UnknownHostException) {
        handleError("Network error during $operationName: ${e.message}", onError)
    } catch (e: IOException) {
        handleError("I/O error during $operationName: ${e.message}", onError)
    } catch (e: Throwable) {
        handleError("Unexpected error during $operationName: ${e.message}", onError)
    }

    /**
     * The same text that is logged is handed to onError, so logoutSync's LogoutFailure message
     * matches the log line.
     */
    private fun <T> handleError(message: String, onError: (String) -> T): T {
        log.warning(message)
        return onError(message)
    }

    suspend fun getUserInformation(): ProfileResult {
        return customerLoginClient.getUserInformation()
            .mapCatching {
                // The body is parsed as a JSON array of BusinessPartner and only its first element
                // is kept. An empty array makes first() throw NoSuchElementException, which
                // mapCatching turns into ProfileFailure.
                ProfileResult.ProfileSuccess(
                    json.decodeFromString(ListSerializer(BusinessPartner.serializer()), it.string()).first()
                )
            }.onSuccess { log.fine("User information was loaded successfully.") }.onFailure { log.warning("Error while loading user information: ${it.message}") }
            .getOrElse { ProfileResult.ProfileFailure(it.message) }
    }

    /**
     * Returns null, after logging success, when the response has no businessPartner.
     */
    suspend fun changeUserInformation(body: UserInformationResponse): ProfileResult? {
        // The edited user information is serialized with the injected Json and sent as a JSON
        // request body.
        val requestBody: RequestBody = json.encodeToString(UserInformationResponse.serializer(), body)
            .toRequestBody("application/json; charset=UTF8".toMediaType())
        return customerLoginClient.changeUserInformation(requestBody).mapCatching { userInformationResponse ->
            userInformationResponse.businessPartner?.let { ProfileResult.ProfileSuccess(it) }
        }
            .onSuccess { log.fine("User information was changed successfully.") }
            .onFailure { log.warning("Error while changing user information: ${it.message}") }
            .getOrElse {
                ProfileResult.ProfileFailure(it.message)
            }
    }

    /**
     * Passes straight through to the client; the result is returned without logging or mapping.
     */
    suspend fun getLoginStatusWithCodeVerifier(gcid: String, codeVerifier: String) =
        customerLoginClient.getLoginStatus(gcid, codeVerifier)

    suspend fun fetchTokenInfo() = customerLoginClient.getAppConfig()
}

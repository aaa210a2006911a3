/*
 * What the backend client needs to know of the app: where the sign-in service and the backends
 * are, who the client is and which services it uses. The app builds it (through its DI) from its
 * own configuration and hands it to BackendApi.registerNetworkConfig.
 */
package com.torvatec.motorrad.backendcommunication.api

class NetworkConfig(
    /** Base URL of the sign-in service (token, revoke, token info, device code). */
    val loginBaseUrl: String,
    /** The cloud backend: profile, sync, devices, vehicles, app usage, places. */
    val environment: Environment,
    /** The backend this config is registered for; V2B registers its own. */
    val backend: Backend = Backend(Backend.CLOUD, environment.baseUrl),
    val clientId: String = "cnrd",
    val platform: String = "ANDROID",
    private val appVersion: String = "",
    private val credentials: Credentials = Credentials(""),
    private val authorization: Boolean = true,
    private val customerPolicy: Boolean = true,
    private val appUsage: Boolean = true,
) {
    class Environment(val baseUrl: String)

    class Backend(val name: String, val baseUrl: String) {
        companion object {
            const val CLOUD = "CLOUD"
            const val V2B = "V2B"
        }
    }

    /** The static authorization header value of the app-usage service. */
    class Credentials(private val value: String) {
        fun bytes(): ByteArray = value.toByteArray()
    }

    fun credentials() = credentials
    fun getAppVersion() = appVersion
    fun hasAuthorization() = authorization
    fun hasCustomerPolicy() = customerPolicy
    fun hasAppUsage() = appUsage
}

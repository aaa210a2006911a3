/*
 * Gates every DIRC login query on the DIRC feature toggle. The LiveData methods switch on the
 * FeatureToggleCache stream and emit a constant value while DIRC is off. The synchronous getters
 * check Features.isFeatureEnabled instead and return null, 0 or false. The reactive and
 * synchronous paths therefore read the toggle from two different sources. Apart from getToken, a
 * method resolves DircLoginStore or DircSessionStore from Koin with get only after its toggle
 * check reports DIRC on.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.Event
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.usecase.UseCase
import kotlinx.coroutines.flow.Flow
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class LoginStatusUseCase(
    private val featureEnabledUseCase: FeatureToggleCache,
) : UseCase<Unit, LoginStatusUseCase.LoginStatus>(), KoinComponent {

    /**
     * While the toggle is off, createLiveData emits NOT_AVAILABLE itself; while it is on, every
     * value comes from DircLoginStore.
     */
    enum class LoginStatus {
        LOGGED_IN,
        LOGGED_OUT,
        NOT_AVAILABLE,
        NEEDS_REFRESH,
    }

    fun logout() {
        // While DIRC is disabled the call does nothing and never resolves DircLoginStore.
        if (Features.isFeatureEnabled(FeatureId.DIRC))
            get<DircLoginStore>().logout()
    }

    private fun observeDircFeature() =
        featureEnabledUseCase.observeFeatureEnabled(FeatureId.DIRC)

    override fun createLiveData(parameters: Unit): LiveData<LoginStatus> =
        observeDircFeature().switchMap2 { dircFeature ->
            if (dircFeature == true) {
                get<DircLoginStore>().observeLoginStatus()
            } else {
                LiveDataFactory.newLiveDataWithValue(LoginStatus.NOT_AVAILABLE)
            }
        }

    /** The status of [createLiveData] as a flow, for the features that follow the login (the push registration). */
    fun observeLoginStatus(): Flow<LoginStatus> = execute(Unit).asFlow()

    /**
     * Unlike the other getters, this one resolves DircLoginStore without checking the toggle, so
     * the store must be resolvable from Koin whenever getToken is called.
     */
    fun getToken(): String = get<DircLoginStore>().getToken()

    fun getUserId(): String? =
        if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            get<DircLoginStore>().getUserId()
        } else {
            null
        }

    /**
     * Returns 0 while DIRC is disabled and does not touch DircSessionStore.
     */
    fun getExpiry(): Long = if (Features.isFeatureEnabled(FeatureId.DIRC)) get<DircSessionStore>().getExpiry() else 0

    fun getAccessToken(): String? =
        if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            get<DircSessionStore>().getAccessToken()
        } else {
            null
        }

    // A session that needs a refresh still counts as logged in.
    fun isLoggedIn(): Boolean = if (Features.isFeatureEnabled(FeatureId.DIRC)) {
        // For example, LOGGED_IN or NEEDS_REFRESH gives true, while LOGGED_OUT or NOT_AVAILABLE
        // gives false.
        get<DircLoginStore>().getLoginStatus().let {
            it == LoginStatus.LOGGED_IN || it == LoginStatus.NEEDS_REFRESH
        }
    } else {
        false
    }

    /**
     * What the login still waits for before the session is whole: NEEDS_REFRESH while the session is to be refreshed,
     * else null (also while DIRC is disabled).
     */
    fun getPendingAction(): LoginStatus? =
        if (Features.isFeatureEnabled(FeatureId.DIRC)) get<DircLoginStore>().getLoginStatus().takeIf { it == LoginStatus.NEEDS_REFRESH } else null

    /** The login status's name for the feedback mail; null while DIRC is disabled. */
    fun getLoginStatusDescription(): String? =
        if (Features.isFeatureEnabled(FeatureId.DIRC)) get<DircLoginStore>().getLoginStatus().name else null

    /**
     * Wraps the store's logged-in flag in an Event, reading null as false; while the toggle is
     * off, a single Event(false) is emitted instead.
     */
    fun observeUnexpectedLogout(): LiveData<Event<Boolean>> = observeDircFeature().switchMap2 { dircFeature ->
        if (dircFeature == true) {
            get<DircLoginStore>().observeLoggedIn()
                .map2 { Event(it ?: false) }
        } else {
            LiveDataFactory.newLiveDataWithValue(Event(false))
        }
    }.distinctUntilChanged3()

    /**
     * While the toggle is off, the username is a constant null.
     */
    fun observeUsername() = observeDircFeature().switchMap2 { dircFeature ->
        if (dircFeature == true) {
            get<DircLoginStore>().observeUsername()
        } else {
            LiveDataFactory.newLiveDataWithValue(null)
        }
    }

    suspend fun refreshSession(): Pair<Boolean, Long> {
        // When isLoggedIn is false (logged out, not available or DIRC disabled), the call skips
        // the session store and returns false to 0. Otherwise the pair comes unchanged from
        // DircSessionStore.checkValidity.
        return if (isLoggedIn()) {
            get<DircSessionStore>().checkValidity()
        } else {
            false to 0
        }
    }

}

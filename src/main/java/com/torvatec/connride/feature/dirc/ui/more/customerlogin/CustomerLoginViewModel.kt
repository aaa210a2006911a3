/*
 * Drives the customer login screen: it builds a login URL carrying a fresh random state, checks
 * the WebView redirect against that state, and then exchanges the returned code through
 * customerLoginUseCase. A successful login saves tokens and checks policy versions. The flow then
 * either shows the policy, asks whether to sync when a different user was stored, or validates the
 * user and streams profile data into profileInfo. loginState and loginResult are shared across
 * these steps, so buildLoginUrl must run before handleLoginResponse, and checkUserSync and
 * validateUser only act once loginResult holds a Success. One-shot UI signals are exposed as
 * LiveData of Event.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.DircSessionStore
import com.torvatec.connride.feature.dirc.DataFetchResult
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.data.model.LoginTokenInfo
import com.torvatec.connride.feature.dirc.data.model.Policy
import com.torvatec.connride.feature.dirc.data.model.UserInformationResult
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerPolicyUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUserHandlingUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeaturePreferencesUseCase
import com.torvatec.connride.feature.dirc.domain.LoginUrlFactory
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.utils.PlaceholderClickListener
import com.torvatec.connride.livedata.newLiveDataWithValue
import com.torvatec.connride.livedata.LiveDataFactory.newMediatorLiveData
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.StringResources
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import java.util.Locale
import java.util.UUID

/**
 * Implements PlaceholderClickListener so that a placeholder click becomes a loginSignal event the
 * UI can observe.
 */
@Suppress("TooManyFunctions")
class CustomerLoginViewModel(
    private val customerLoginUseCase: CustomerLoginUseCase,
    private val customerLoginUserUseCase: CustomerLoginUserUseCase,
    dircFeatureSettingsUseCase: DircFeaturePreferencesUseCase,
    private val customerLoginMarketUseCase: LoginUrlFactory,
    private val userHandlingUseCase: DircFeatureUserHandlingUseCase,
    private val policyUseCase: CustomerPolicyUseCase,
    private val customerProfileRefreshUseCase: DircSessionStore,
    private val app: Application
) : AndroidViewModel(app), KoinComponent, PlaceholderClickListener {

    /**
     * Latest login outcome, posted by performLogin; validateUser and checkUserSync read its
     * current value and do nothing unless it is a Success.
     */
    private val loginResult = newMutableLiveData<HashedGcidResult>()

    /**
     * Read once at construction and exposed unchanged through sessionTimeoutLiveData.
     */
    private val sessionTimeout = dircFeatureSettingsUseCase.getLastSyncTime()

    /** Every login attempt should have a new unique state. */
    private var loginState = UUID.randomUUID().toString()

    /**
     * Each LiveEvent delivers a one-shot value; this one fires only from onClick.
     */
    private val loginSignal = LiveEvent<Unit>()
    private val loginSuccessSignal = LiveEvent<Unit>()
    private val logoutSignal = LiveEvent<Unit>()
    private val onboardingFlag = LiveEvent<Boolean>()
    private val policyResult = LiveEvent<Policy>()
    /**
     * Unlike the LiveEvent fields, this is a plain MutableLiveData wrapping Event and is written
     * with postValue from checkUserSync.
     */
    private val syncPromptSignal = MutableLiveData<Event<Unit>>()
    /**
     * Mediator fed by loginResult in init and by the access token sources that checkLoginStatus
     * attaches; the private setter keeps replacement inside this class.
     */
    var userIdSelector = newMediatorLiveData<String>()
        private set

    val loginStatus = customerLoginUserUseCase.observeLoginStatus()
    /**
     * Switches source with the login status: LOGGED_IN or NEEDS_REFRESH map to the stored username
     * stream, and any other status yields a LiveData holding null.
     */
    val currentUserId = customerLoginUserUseCase.observeLoginStatus().switchMap2 {
        when (it) {
            LoginStatusUseCase.LoginStatus.LOGGED_IN, LoginStatusUseCase.LoginStatus.NEEDS_REFRESH -> customerLoginUserUseCase.observeUsername()
            else -> newLiveDataWithValue(null)
        }
    }
    private val userKey = customerLoginUserUseCase.getToken()

    private val errorMessage = LiveEvent<String>()

    private val deleteErrorMessage = LiveEvent<String>()
    private val loginMessage = LiveEvent<String>()

    /**
     * The first element comes from getAccessToken and the second is an expiry value; it stays
     * unset until init, refreshProfileInfo or switchFlowCollect writes it.
     */
    private val profileInfo = MutableLiveData<Pair<String?, Long?>?>()

    val loginMessages: LiveData<Event<String>> get() = loginMessage
    val syncPrompt: LiveData<Event<Unit>> get() = syncPromptSignal
    val policyResultLiveData: LiveData<Event<Policy>> get() = policyResult


    init {
        // MediatorLiveData sources only run while the mediator has an active observer, so this
        // token save happens only while userIdSelector is observed; it never sets userIdSelector's
        // own value.
        userIdSelector.addSource(loginResult) { result ->
            if (result is HashedGcidResult.Success) {
                handleUserData(result.tokenInfo)
            }
        }
        // Initialize profile info
        if (loginStatus.value == LoginStatusUseCase.LoginStatus.LOGGED_IN) {
            // Seeded only when the current login status is already LOGGED_IN at construction.
            profileInfo.setValue(Pair(customerProfileRefreshUseCase.getAccessToken(), customerProfileRefreshUseCase.getExpiry()))
        }
    }

    /**
     * Method to process the response from the Login WebView.
     *
     * @param response Contains the full response URL from the Login WebView.
     */
    fun handleLoginResponse(response: String) {
        // Any exception while parsing the URL or starting the login is turned into the generic
        // login error event.
        try {
            val responseCode = Uri.parse(response).getQueryParameter("code")
            val responseState = Uri.parse(response).getQueryParameter("state")
            val callbackUrl = Uri.parse(response).scheme + "://" + Uri.parse(response).host

            // Rejects the response unless both code and state are present and the state equals the
            // one last produced by regenerateState. The log records only whether a code was
            // present.
            if (responseCode == null || responseState == null || responseState != loginState) {
                customerLoginViewModelLogger
                    .warning("Login response not valid. Response code present=${responseCode != null}, responseState=$responseState")
                errorMessage.setEvent(app.applicationContext.getString(StringResources.loginError))
                return
            }

            // The onboarding event and analytics are sent before the login request starts.
            updateOnboardingFlag(callbackUrl)
            performLogin(LoginRequest(code = responseCode, redirectUri = callbackUrl))
        } catch (ex: Exception) {
            customerLoginViewModelLogger.warning("Login response failed with error: $ex")
            errorMessage.setEvent(app.applicationContext.getString(StringResources.loginError))
        }
    }

    private fun updateOnboardingFlag(url: String) {
        // Matches "onboarding" anywhere in the scheme or host.
        if (url.contains("onboarding")) {
            onboardingFlag.setEvent(true)
        } else {
            onboardingFlag.setEvent(false)
        }
        // analytics message
        AnalyticsMessage.trackSettingsLoginClicked()
    }

    /** Perform the login using the customerLoginUseCase */
    fun performLogin(user: LoginRequest) {
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val loginResult = customerLoginUseCase.login(user)
            // The this@ qualifier is needed because the local val shadows the field of the same
            // name.
            this@CustomerLoginViewModel.loginResult.postValue(loginResult)

            when (loginResult) {
                is HashedGcidResult.Success -> {
                    // A Success without hashedGcid ends here silently, with no event and no policy
                    // check.
                    if (loginResult.hashedGcid == null) {
                        return@launch
                    }

                    handleUserData(loginResult.tokenInfo)
                    // The first element of the pair is the policy and the second is the updated
                    // flag. A null policy shows policyCheckError, a true flag continues to
                    // checkUserSync, and otherwise the policy is emitted for the UI.
                    val result = policyUseCase.checkForUnacceptedVersions()
                    val policy = result.first
                    val hasUpdatedPolicy = result.second
                    if (policy == null) {
                        customerLoginViewModelLogger.warning("policy check is failed, policy is null")
                        loginMessage.setEvent(app.applicationContext.getString(StringResources.policyCheckError))
                    } else {
                        if (hasUpdatedPolicy) {
                            checkUserSync()
                        } else {
                            this@CustomerLoginViewModel.policyResult.setEvent(policy)
                        }
                    }
                }
                is HashedGcidResult.DataFetchingError -> {
                    customerLoginViewModelLogger.warning(loginResult.errorMessage)
                    errorMessage.setEvent(app.applicationContext.getString(StringResources.loginError))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Tokens are saved only when the info reports itself complete; callers ignore the returned
     * Boolean.
     */
    private fun handleUserData(res: LoginTokenInfo): Boolean {
        return if (res.isComplete()) {
            this@CustomerLoginViewModel.customerLoginUserUseCase.saveTokens(res)
            true
        } else {
            false
        }
    }

    private fun storeUserId(accessToken: String) {
        customerLoginUserUseCase.saveGcid(accessToken)
    }

    fun startLoginFlow() {
        customerProfileRefreshUseCase.setAutoRefresh(true)
    }

    /**
     * Replaces loginState and returns the new value, so only the most recently built login URL can
     * produce a response that handleLoginResponse accepts.
     */
    private fun regenerateState() = UUID.randomUUID().toString().also { loginState = it }

    fun validateUser() {
        customerLoginViewModelLogger.info("validate user")

        // The local value shadows the field; a missing or non-Success result returns before any
        // coroutine starts.
        val loginResult = loginResult.value
        if (loginResult !is HashedGcidResult.Success) {
            return
        }

        viewModelScope.launch {
            // user information is only requested when a token is available
            val userInfoResult =
                if (loginResult.tokenInfo.accessToken == null) null else customerLoginUseCase.requestUserInformation()

            if (userInfoResult is UserInformationResult.DataFetchingError) {
                customerLoginViewModelLogger.warning(userInfoResult.errorMessage)
            }

            // The same hashedGcid is stored both as the gcid and as the customer id.
            loginResult.hashedGcid?.let { hashedGcid ->
                storeUserId(hashedGcid)
                customerLoginUserUseCase.saveCustomerId(hashedGcid)
            }

            // Wait for profile information and then switch
            switchFlowCollect()
        }
    }

    /**
     * Suspends for as long as the account flow keeps emitting, so the calling coroutine in
     * validateUser stays active until the flow ends or the scope is cancelled.
     */
    private suspend fun switchFlowCollect() {
        // catch with an empty body swallows upstream errors, which ends collection quietly; each
        // emission replaces profileInfo.
        customerProfileRefreshUseCase.observeAccount().catch { }.collect {
            profileInfo.setValue(it)
        }
    }

    fun logout(resetInProgress: Boolean) {
        customerLoginViewModelLogger.info("onLogoutClicked")
        // The logout event fires immediately, before the logout call completes; analytics are
        // skipped when resetInProgress is true.
        logoutSignal.setEvent(Unit)
        if (!resetInProgress) {
            AnalyticsMessage.trackSettingsLogoutClicked()
        }
        viewModelScope.launch {
            customerLoginUseCase.logout()
        }
    }

    fun refreshProfileInfo() {
        // Does nothing unless the status is LOGGED_IN; the second element of checkValidity's pair
        // becomes the expiry shown in profileInfo.
        if (loginStatus.value == LoginStatusUseCase.LoginStatus.LOGGED_IN) {
            viewModelScope.launch {
                val pair = customerProfileRefreshUseCase.checkValidity()
                val username = customerProfileRefreshUseCase.getAccessToken()
                profileInfo.setValue(Pair(username, pair.second))
            }
        }
    }

    fun syncDataForNewUser() {
        // Runs on the background dispatcher; the result is not observed.
        viewModelScope.launch(CoroutineDispatchers.background()) {
            userHandlingUseCase.prepareDataForNewUser()
        }
    }

    /**
     * Asks for a sync decision when the logged in user differs from the stored one, otherwise validates the user.
     */
    fun checkUserSync() {

        val user = loginResult.value

        // Nothing happens unless loginResult is a Success with a hashedGcid. If the stored gcid is
        // "A" and the new one is "B", the sync prompt fires; a null stored gcid or an equal one
        // goes straight to validateUser.
        if (user is HashedGcidResult.Success && user.hashedGcid != null) {
            if (customerLoginUserUseCase.getGcid() != null
                && user.hashedGcid != customerLoginUserUseCase.getGcid()
            ) {
                syncPromptSignal.postValue(Event(Unit))
            } else {
                validateUser()
            }
        }
    }

    @Suppress("NestedBlockDepth")
    fun checkLoginStatus(): LoginStatusUseCase.LoginStatus {
        // The status is returned in every case. LOGGED_IN attaches the token source, NEEDS_REFRESH
        // starts a refresh concurrently and attaches the same kind of source, and other statuses
        // change nothing.
        val status = customerLoginUserUseCase.getLoginStatus()
        when (status) {
            LoginStatusUseCase.LoginStatus.LOGGED_IN -> {
                userIdSelector.addSource(customerLoginUserUseCase.observeAccessToken()) {
                    onLoggedInUserIdChanged(it)
                }
            }
            LoginStatusUseCase.LoginStatus.NEEDS_REFRESH -> {
                viewModelScope.launch {
                    customerLoginUseCase.refresh()
                }
                userIdSelector.addSource(customerLoginUserUseCase.observeAccessToken()) {
                    onRefreshedUserIdChanged(it)
                }
            }
            else -> {
                // do nothing
            }
        }
        return status
    }

    /**
     * Called from within [checkLoginStatus] if the login status is [LoginStatusUseCase.LoginStatus.LOGGED_IN].
     * Takes over the first value and stops observing the source.
     */
    private fun onLoggedInUserIdChanged(it: String?) {
        // A null value is not forwarded, but the removal below still runs, so a null first
        // emission ends observation without any value.
        if (it != null) {
            userIdSelector.setValue(it)
        }
        userIdSelector.removeSource(customerLoginUserUseCase.observeAccessToken())
    }

    /**
     * Called from within [checkLoginStatus] if the login status is [LoginStatusUseCase.LoginStatus.NEEDS_REFRESH].
     * Takes over the first value and stops observing the source.
     */
    private fun onRefreshedUserIdChanged(it: String?) {
        // Same handling as the LOGGED_IN case: only a non-null first value is forwarded, then the
        // source is removed.
        if (it != null) {
            userIdSelector.setValue(it)
        }
        userIdSelector.removeSource(customerLoginUserUseCase.observeAccessToken())
    }

    fun deleteCloudData() {
        viewModelScope.launch {
            val deleteResult = userHandlingUseCase.deleteAllDataForUser()
            // A failure emits both a loginSuccess event and the delete error message; success
            // emits nothing.
            if (deleteResult is DataFetchResult.DataFetchingError) {
                customerLoginViewModelLogger.warning(deleteResult.errorMessage)
                loginSuccessSignal.setEvent(Unit)
                deleteErrorMessage.setEvent(app.applicationContext.getString(StringResources.deleteCloudDataError))
            }
        }
    }

    fun deleteData() {
        // Local deletion runs on the background dispatcher with no result reported.
        viewModelScope.launch(CoroutineDispatchers.background()) {
            userHandlingUseCase.deleteLocalData()
        }
    }

    /**
     * Method for building up properly formatted login url with current app language and market.
     *
     * @param redirectUri Is needed to build up login url.
     */
    fun buildLoginUrl(redirectUri: String): String {
        // The device language is first mapped to a supported one, and the country is then derived
        // from that language, not from the device region.
        val language = customerLoginMarketUseCase.supportedLanguage(Locale.getDefault().language)
        val country = customerLoginMarketUseCase.countryForLanguage(language)
        // Calling this replaces the stored state, so a response to an earlier login URL fails the
        // state check.
        return customerLoginMarketUseCase.buildUrl("login", country, language, "code", redirectUri, uuid = regenerateState())
    }

    /**
     * Method for building up properly formatted profile url with current app language and market.
     */
    fun buildProfileUrl(): String {
        val language = customerLoginMarketUseCase.supportedLanguage(Locale.getDefault().language)
        val country = customerLoginMarketUseCase.countryForLanguage(language)
        // The profile URL carries the decrypted id token and no state value.
        return customerLoginMarketUseCase.buildUrl("profile", country, language, idToken = customerLoginUserUseCase.getDecryptedIdToken())
    }

    val loginSuccess: LiveData<Event<Unit>> get() = loginSuccessSignal

    val loginSignalLiveData: LiveData<Event<Unit>> get() = loginSignal

    val profileInfoLiveData: LiveData<Pair<String?, Long?>?> get() = profileInfo

    val sessionTimeoutLiveData get() = sessionTimeout

    override fun onClick() {
        loginSignal.setEvent(Unit)
    }

    fun getOnboarding(): LiveData<Event<Boolean>> = onboardingFlag

    fun getLogout(): LiveData<Event<Unit>> = logoutSignal

    /**
     * Despite its name, this returns the deleteErrorMessage stream fed by deleteCloudData.
     */
    fun getUserNameMessages(): LiveData<Event<String>> = deleteErrorMessage

    fun getErrorMessages(): LiveData<Event<String>> = errorMessage
}

package com.torvatec.connride.ui.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.switchMap2
import kotlinx.coroutines.launch

/**
 * VM for the "More" screen.
 *
 * Used to check if we're logged in, and exposes the account's access token.
 */
class MoreViewModel(private val loginUseCase: LoginStatusUseCase) : ViewModel() {

    /**
     * The access token and its expiry for the logged-in account.
     */
    private val accountInfo = MutableLiveData<Pair<String?, Long>>()
    val accountInfoLiveData: LiveData<Pair<String?, Long>> get() = accountInfo

    /** The login status. */
    val loginStatus = loginUseCase.execute(Unit)

    /** Username of the logged-in account, or null when not logged in. */
    val username = loginStatus.switchMap2 {
        // Both LOGGED_IN and NEEDS_REFRESH count as signed in for the username; every other status
        // yields null.
        when (it) {
            LoginStatusUseCase.LoginStatus.LOGGED_IN,
            LoginStatusUseCase.LoginStatus.NEEDS_REFRESH -> {
                loginUseCase.observeUsername()
            }
            else -> LiveDataFactory.newLiveDataWithValue(null)
        }
    }

    /**
     * Starting with Unit rather than empty is what makes the first emission happen on creation.
     */
    private val refreshTrigger = MutableLiveData(Unit)

    /**
     * Emits once on creation and whenever [refresh] is called.
     */
    val refreshSignal: LiveData<Unit> get() = refreshTrigger

    init {
        // Seeds the cached token and expiry so observers have a value before refreshSession
        // completes.
        accountInfo.value = loginUseCase.getAccessToken() to loginUseCase.getExpiry()
    }

    fun onOpenScreen() {
        viewModelScope.launch {
            // Only the expiry from the refresh result is used; the token is read again after the
            // refresh.
            val (_, expiry) = loginUseCase.refreshSession()
            accountInfo.value = loginUseCase.getAccessToken() to expiry
        }
    }

    fun refresh() {
        refreshTrigger.value = Unit
    }
}

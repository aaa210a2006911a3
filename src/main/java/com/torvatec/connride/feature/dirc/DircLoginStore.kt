/*
 * Contract for the stored login: identity and credentials, the login status as a snapshot or as
 * LiveData, the username, and a logout.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData

interface DircLoginStore {
    fun getToken(): String

    fun getUserId(): String

    fun getLoginStatus(): LoginStatusUseCase.LoginStatus

    fun observeLoginStatus(): LiveData<LoginStatusUseCase.LoginStatus>

    fun observeLoggedIn(): LiveData<Boolean>

    fun logout()

    fun observeUsername(): LiveData<String?>
}

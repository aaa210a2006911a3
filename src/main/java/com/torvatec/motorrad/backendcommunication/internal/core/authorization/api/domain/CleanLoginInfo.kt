/*
 * Clears tokens, expiry times, the id token and picture data but keeps username, email, gcid, home
 * market and language, unlike cleanAllInfo; blank strings or 0 replace the old values.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.cleanLoginInfo() {
    this[LoggedInUserRepository.accessTokenKey] = ""
    this[LoggedInUserRepository.refreshTokenKey] = ""
    this[LoggedInUserRepository.accessExpireDateKey] = 0L
    this[LoggedInUserRepository.refreshExpireDateKey] = 0L
    this[LoggedInUserRepository.idTokenKey] = ""
    this[LoggedInUserRepository.userPictureKey] = ""
    this[LoggedInUserRepository.userPictureLastUpdatedKey] = 0L
}

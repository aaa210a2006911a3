/*
 * Wipes all stored session and profile preferences for the user, covering tokens, expiry times,
 * identity fields, market, language and picture data.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.cleanAllInfo() {
    // Keys are overwritten with an empty string or 0 rather than removed, so later reads see those
    // values instead of null.
    this[LoggedInUserRepository.accessTokenKey] = ""
    this[LoggedInUserRepository.refreshTokenKey] = ""
    this[LoggedInUserRepository.accessExpireDateKey] = 0L
    this[LoggedInUserRepository.refreshExpireDateKey] = 0L
    this[LoggedInUserRepository.idTokenKey] = ""
    this[LoggedInUserRepository.usernameKey] = ""
    this[LoggedInUserRepository.emailKey] = ""
    this[LoggedInUserRepository.gcidKey] = ""
    this[LoggedInUserRepository.homeMarketKey] = ""
    this[LoggedInUserRepository.correspondLanguageKey] = ""
    this[LoggedInUserRepository.userPictureKey] = ""
    this[LoggedInUserRepository.userPictureLastUpdatedKey] = 0L
}

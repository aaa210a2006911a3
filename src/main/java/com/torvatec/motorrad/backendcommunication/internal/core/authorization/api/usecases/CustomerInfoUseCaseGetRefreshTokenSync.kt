/*
 * Reads the refresh token by suspending until the repository returns its stored login information.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository

internal suspend fun LoggedInUserRepository.getRefreshTokenSync(): String {
    return this.getLoginInformation().refreshToken.orEmpty()
}

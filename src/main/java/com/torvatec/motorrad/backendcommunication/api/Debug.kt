/*
 * Debug helpers that corrupt stored login tokens: each takes the first token pair from
 * BackendAuthApi, appends a suffix and passes it to the injected LoggedInUserRepository.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class Debug {
	object Auth : KoinComponent {
		/**
		 * Resolved lazily from Koin on first use.
		 */
		private val repository by inject<LoggedInUserRepository>()

		// Appends a suffix to the current token so the backend rejects it
		suspend fun invalidateRefreshToken() {
			repository.saveRefreshToken(
				BackendAuthApi.loginTokenFlow().map {
					it.refreshToken + "invalid"
				}.first()
			)
		}

		/**
		 * Mirrors the refresh-token helper for the access token.
		 */
		suspend fun invalidateAccessToken() {
			repository.invalidateAccessToken(
				BackendAuthApi.loginTokenFlow().map {
					it.accessToken + "invalid"
				}.first()
			)
		}
	}
}

/*
 * Exposes user profile data from the Koin-provided AuthorizationRepository as plain suspend calls.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.models.authorization.user.BusinessPartner
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import com.torvatec.motorrad.backendcommunication.models.authorization.user.ProfileResult

object UserProfile : KoinComponent {
	private val repository by inject<AuthorizationRepository>()

	suspend fun getUserProfile(): BusinessPartner? {
		val response = repository.getUserInformation()
		// Any result other than ProfileSuccess, including failures, collapses to null, so callers
		// cannot tell why no profile came back.
		return if (response is ProfileResult.ProfileSuccess) {
			response.businessPartner
		} else {
			null
		}
	}

	suspend fun fetchUserInfo() = repository.fetchTokenInfo()
}

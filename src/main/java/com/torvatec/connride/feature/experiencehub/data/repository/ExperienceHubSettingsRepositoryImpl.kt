/*
 * Serves the experience hub settings repository by forwarding header parameter storage to the Room
 * DAO and every other setting to ExperienceHubSettings. Header parameter reads come back as Flows
 * straight from the DAO, while writes are suspend calls. getFinalUrl is the only method that mixes
 * sources: it joins three settings flows with the login token from CustomerLoginUserUseCase into
 * one URL string. No state is kept here beyond the three injected collaborators.
 */
package com.torvatec.connride.feature.experiencehub.data.repository

import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters.HeaderParametersDatabase
import com.torvatec.connride.feature.experiencehub.data.dataSource.settings.ExperienceHubSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter
import kotlinx.coroutines.flow.map
import v2.ExperienceHubSettingsRepository

class ExperienceHubSettingsRepositoryImpl(private val headerParametersDatabase: HeaderParametersDatabase, private val experienceHubSettings: ExperienceHubSettings, private val customerLoginUserUseCase: CustomerLoginUserUseCase) : ExperienceHubSettingsRepository {
    override fun observeHeaderParameters(id: Long): Flow<List<HeaderParameter>> {
        return headerParametersDatabase.getHeaderParametersDao().observeHeaderParameters(id)
    }

    override suspend fun deleteHeaderParameters(id: Long) {
        headerParametersDatabase.getHeaderParametersDao().deleteHeaderParameters(id)
    }

    override suspend fun insertHeaderParameter(parameter: HeaderParameter) {
        headerParametersDatabase.getHeaderParametersDao().insertHeaderParameter(parameter)
    }

    override fun observeAllHeaderParameters(): Flow<List<HeaderParameter>> {
        return headerParametersDatabase.getHeaderParametersDao().observeAllHeaderParameters()
    }

    override suspend fun updateHeaderParameter(parameter: HeaderParameter) {
        headerParametersDatabase.getHeaderParametersDao().updateHeaderParameter(parameter)
    }

    override suspend fun setPersonalizedEnabled(value: Boolean) {
        experienceHubSettings.setPersonalizedEnabled(value)
    }

    override fun observePersonalizedEnabled(): Flow<Boolean> {
        return experienceHubSettings.observePersonalizedEnabled()
    }

    override fun getFinalUrl(): Flow<String?> {
        // combine waits until each of the three flows has emitted once, then rebuilds the URL
        // whenever any of them emits. The login token is fetched anew on each rebuild rather than
        // observed, so a token change alone does not produce a new URL.
        return combine(
            observeBaseUrl(),
            observeUsername(),
            observePassword()
        ) { baseUrl, username, password ->
            val token = customerLoginUserUseCase.getToken()

            // The login token is appended as a query parameter only when enabled
            if (baseUrl == null) return@combine null
            val builder = StringBuilder()
            builder.append(baseUrl)
            // The Boolean from observeUsername selects the case, and the value from
            // observePassword becomes the query key. Base "B", key "k" and token "T" give "B?k=T",
            // while a false flag gives just "B".
            if (username) {
                builder.append("?$password=$token")
            }
            builder.toString()
        }
    }

    override suspend fun setDebugEnabled(value: Boolean) {
        experienceHubSettings.setDebugEnabled(value)
    }

    override fun observeBaseUrl(): Flow<String?> {
        return experienceHubSettings.observeBaseUrl()
    }

    override suspend fun updateCredentials(username: String, password: String) {
        // The two values are written one after another, so an observer may see the new username
        // before the new password.
        experienceHubSettings.updateUsername(username)
        experienceHubSettings.updatePassword(password)
    }

    override fun observeUsername(): Flow<Boolean> {
        return experienceHubSettings.observeUsername()
    }

    override fun observePassword(): Flow<String?> {
        return experienceHubSettings.observePassword()
    }

    override suspend fun setUsername(username: String) {
        experienceHubSettings.setUsername(username)
    }

    override fun observeToken(): Flow<String?> {
        return experienceHubSettings.observeToken()
    }

    override suspend fun setToken(token: String) {
        experienceHubSettings.setToken(token)
    }

    override fun observeLanguage(): Flow<String?> {
        return experienceHubSettings.observeLanguage()
    }

    override fun usernameFlow(): Flow<String> = experienceHubSettings.observeUsernameText()

    override fun headerParametersFlow() = observeAllHeaderParameters()

    override fun passwordFlow(): Flow<String> = observePassword().map { it.orEmpty() }

    override fun urlFlow(): Flow<String> = getFinalUrl().map { it.orEmpty() }


}

package v2

import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter
import kotlinx.coroutines.flow.Flow

/**
 * The experience hub's settings as its web page reads them: the credentials for the page's
 * authentication challenge, its address and the extra request headers; and the rest of the hub's
 * settings, which its implementation (`ExperienceHubSettingsRepositoryImpl`) serves.
 */
interface ExperienceHubSettingsRepository {

    fun usernameFlow(): Flow<String>

    fun headerParametersFlow(): Flow<List<HeaderParameter>>

    fun passwordFlow(): Flow<String>

    fun urlFlow(): Flow<String>

    fun observeHeaderParameters(id: Long): Flow<List<HeaderParameter>>

    suspend fun deleteHeaderParameters(id: Long)

    suspend fun insertHeaderParameter(parameter: HeaderParameter)

    fun observeAllHeaderParameters(): Flow<List<HeaderParameter>>

    suspend fun updateHeaderParameter(parameter: HeaderParameter)

    suspend fun setPersonalizedEnabled(value: Boolean)

    fun observePersonalizedEnabled(): Flow<Boolean>

    fun getFinalUrl(): Flow<String?>

    suspend fun setDebugEnabled(value: Boolean)

    fun observeBaseUrl(): Flow<String?>

    suspend fun updateCredentials(username: String, password: String)

    fun observeUsername(): Flow<Boolean>

    fun observePassword(): Flow<String?>

    suspend fun setUsername(username: String)

    fun observeToken(): Flow<String?>

    suspend fun setToken(token: String)

    fun observeLanguage(): Flow<String?>
}

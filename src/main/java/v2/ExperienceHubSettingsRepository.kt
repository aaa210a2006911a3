package v2

import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter
import kotlinx.coroutines.flow.Flow

/**
 * The experience hub's settings as its web page reads them: the credentials for the page's
 * authentication challenge, its address and the extra request headers.
 */
interface ExperienceHubSettingsRepository {

    fun usernameFlow(): Flow<String>

    fun headerParametersFlow(): Flow<List<HeaderParameter>>

    fun passwordFlow(): Flow<String>

    fun urlFlow(): Flow<String>
}

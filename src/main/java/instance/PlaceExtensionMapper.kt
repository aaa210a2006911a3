package instance

import com.torvatec.connride.feature.conhub.service.ConHubForegroundService

/**
 * Holds the running [ConHubForegroundService], which registers itself on creation and leaves on
 * destruction, so that the service's companion functions can reach it.
 */
object PlaceExtensionMapper {

    @Volatile
    private var service: ConHubForegroundService? = null

    fun getService(): ConHubForegroundService? = service

    fun setService(service: ConHubForegroundService?) {
        this.service = service
    }
}

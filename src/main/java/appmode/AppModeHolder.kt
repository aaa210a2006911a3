package appmode

import com.torvatec.connride.feature.k06.AppMode

/**
 * Holds the app's current [AppMode], which the guidance's announcements read. Nothing in the build
 * sets another mode (the k06 feature that would stays out), so it stays [AppMode.UNRESTRICTED].
 */
class AppModeHolder private constructor() {

    private val mode = AppMode.UNRESTRICTED

    fun currentMode(): AppMode = mode

    companion object {
        @JvmStatic
        val instance = AppModeHolder()
    }
}

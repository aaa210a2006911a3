package appmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.feature.k06.AppMode

/**
 * Holds the app's current [AppMode], which the guidance's announcements and MainActivity's view
 * model read. Only [setMode] changes it: k06's developer page, its app mode use case and a bike's stored
 * mode ([com.torvatec.connride.domain.bike.ActiveBikeUseCase.updateBike]); until then it is [AppMode.UNRESTRICTED].
 */
class AppModeHolder private constructor() {

    private val mode = NonNullMutableLiveData(AppMode.UNRESTRICTED)

    fun currentMode(): AppMode = mode.value

    /** The current mode as it changes. */
    fun getModeState(): LiveData<AppMode> = mode

    fun setMode(appMode: AppMode) = mode.setOrPostValue(appMode)

    companion object {
        @JvmStatic
        val instance = AppModeHolder()
    }
}

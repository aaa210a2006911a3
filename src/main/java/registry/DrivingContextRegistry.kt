package registry

import android.content.Context
import com.torvatec.connride.WelviTixApplication

/**
 * What the HUD's riding screen keeps between starts: whether the rider has completed the HUD onboarding.
 */
object DrivingContextRegistry {

    private const val KEY_HUD_ONBOARDING_COMPLETED = "hud_onboarding_completed"

    private val prefs
        get() = WelviTixApplication.getInstance().applicationContext
            .getSharedPreferences("driving_context", Context.MODE_PRIVATE)

    val isHudOnboardingCompleted: Boolean
        get() = prefs.getBoolean(KEY_HUD_ONBOARDING_COMPLETED, false)

    fun onHudOnboardingCompleted() {
        prefs.edit().putBoolean(KEY_HUD_ONBOARDING_COMPLETED, true).apply()
    }
}

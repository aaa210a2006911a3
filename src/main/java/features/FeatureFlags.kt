package features

import android.content.Context
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features

/**
 * The HUD's switches: the HUD feature itself (the app's feature list), the rider's own accent colour on the
 * riding screen and the HUD onboarding, both stored on the phone (off until set).
 */
object FeatureFlags {

    private const val KEY_CUSTOM_COLOR = "hud_custom_color"
    private const val KEY_ONBOARDING = "hud_onboarding"

    private val prefs
        get() = WelviTixApplication.getInstance().applicationContext
            .getSharedPreferences("hud_feature_flags", Context.MODE_PRIVATE)

    fun isHudFeatureEnabled(): Boolean = Features.isFeatureEnabled(FeatureId.HUD)

    fun isCustomColorEnabled(): Boolean = prefs.getBoolean(KEY_CUSTOM_COLOR, false)

    fun setOnboardingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ONBOARDING, enabled).apply()
    }
}

package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.torvatec.connride.R
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.GuidelinePage
import settings.CradleSettingsRepository

/** The pages of the cradle's connection guide for a device type; a type it has no guide for has none. */
class GuidelineViewModel : ViewModel() {

    fun loadPages(deviceType: String, context: Context): List<GuidelinePage> = when (deviceType) {
        CradleSettingsRepository.mmcDeviceType() -> listOf(
            GuidelinePage(R.string.mmc_guideline_turn_title, R.string.mmc_guideline_turn_text),
            GuidelinePage(R.string.mmc_guideline_press_title, R.string.mmc_guideline_press_text),
            GuidelinePage(R.string.mmc_guideline_sides_title, R.string.mmc_guideline_sides_text)
        )
        else -> emptyList()
    }
}

package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import androidx.lifecycle.ViewModel
import com.torvatec.connride.R

/** The pages of the jacket's feature guide, one for each thing the jacket does. */
class JacketFeatureGuidelineViewModel : ViewModel() {

    val guidelinePages = listOf(
        GuidelinePage(R.string.jacket_guideline_heating_title, R.string.jacket_guideline_heating_text),
        GuidelinePage(R.string.jacket_guideline_venting_title, R.string.jacket_guideline_venting_text),
        GuidelinePage(R.string.jacket_guideline_lights_title, R.string.jacket_guideline_lights_text),
        GuidelinePage(R.string.jacket_guideline_switch_title, R.string.jacket_guideline_switch_text)
    )
}

package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import androidx.annotation.StringRes

/** A page of the jacket's feature guide: its title (also its tab's) and its text. */
data class GuidelinePage(@StringRes val titleRes: Int, @StringRes val textRes: Int)

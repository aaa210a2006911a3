package com.torvatec.connride.ui.viewmodel

import androidx.databinding.ObservableField

/**
 * The view model of the map regions screen (DownloadMapsFragment2): the title its layout shows,
 * the opened region's name or the screen's own title.
 */
class DownloadMapsViewModel {
    val title = ObservableField<String>()
}

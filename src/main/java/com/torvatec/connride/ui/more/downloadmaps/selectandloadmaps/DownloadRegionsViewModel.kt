/*
 * Declared nowhere: written from its screen, DownloadRegionsFragment, which builds it from the
 * parent region id (-1 for the top level), sets its search hint and locale, observes its regions
 * and passes the search bar's text to it.
 */
package com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.ui.more.downloadmaps.MapRegionSearcher
import java.util.Locale

/**
 * The online map regions of one level of the region tree: the map loader's top regions, or the
 * sub-regions of the region with [parentRegionId], sorted by name or, while a search text is set,
 * those that fit it best. The list is published again whenever a region's state changes.
 */
class DownloadRegionsViewModel(private val parentRegionId: Int) : ViewModel(), MapLoader.MapRegionListener {

    /** The search bar's hint. */
    val searchText = ObservableField<String>()

    private val shownRegions = MutableLiveData<List<MapRegion>>()
    val regions: LiveData<List<MapRegion>> = shownRegions

    private var levelRegions: List<MapRegion> = emptyList()
    private var query = ""
    private var locale: Locale = Locale.getDefault()

    init {
        if (NavigationManager.isInitialized()) {
            MapLoader.getInstance().addListener(this)
            load()
        }
    }

    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    fun search(text: String) {
        query = text
        publish()
    }

    private fun load() = MapLoader.getInstance().getAllMapRegions { roots ->
        levelRegions = if (parentRegionId == -1) roots else find(roots)?.subRegions.orEmpty()
        publish()
    }

    private fun find(regions: List<MapRegion>): MapRegion? =
        regions.firstOrNull { it.id == parentRegionId } ?: regions.firstNotNullOfOrNull { find(it.subRegions) }

    private fun publish() = shownRegions.postValue(
        if (query.isEmpty()) MapRegionUtils.sortByName(levelRegions)
        else MapRegionSearcher.searchMostFitting(levelRegions, query, locale)
    )

    override fun onMapRegionChanged(region: MapRegion) = publish()

    override fun onMapRegionInstalled(mapRegion: MapRegion) = publish()

    override fun onMapRegionFailed(mapRegion: MapRegion, error: MapLoader.Error) = publish()

    override fun onMapRegionsRefreshed() {
        load()
    }

    override fun onCleared() {
        if (NavigationManager.isInitialized()) MapLoader.getInstance().removeListener(this)
    }
}

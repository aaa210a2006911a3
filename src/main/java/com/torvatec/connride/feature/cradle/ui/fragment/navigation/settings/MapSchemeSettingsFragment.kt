/*
 * Shows every MapScheme as a single-choice row, marks the one stored in IMapSettings, and saves a
 * new choice when a different row is picked. buildSettings makes one ChoiceItem per enum constant,
 * in values() order, and uses the constant's ordinal as the item index. So row position, ordinal
 * and index into mapSchemes are the same number, and selectScheme relies on that to find the
 * scheme. selectedIndex holds the current choice between taps.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.navigation.view.MapFragment.MapScheme
import com.torvatec.connride.persistence.settings.IMapSettings
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class MapSchemeSettingsFragment : BaseSettingsListFragment() {

    override fun getTitleRes() = CradleResourceIds.mapScheme
    override fun allowsMmcInput() = true

    private val settingsLazy: Lazy<IMapSettings> = KoinJavaComponent.inject(IMapSettings::class.java)
    private val settings get() = settingsLazy.value

    private val mapSchemes = MapScheme.values()
    /**
     * Read once when the fragment is constructed, which resolves the injected settings at that
     * point; the ordinal is also the stored scheme's row position.
     */
    private var selectedIndex = settings.getMapScheme().ordinal

    /**
     * The when is exhaustive over the enum, so a new MapScheme constant will not compile until it
     * gets a string label here.
     */
    private fun getMapSchemeStringResId(scheme: MapScheme): Int = when (scheme) {
        MapScheme.MAP_SCHEME_DAY -> CradleResourceIds.mapDay
        MapScheme.MAP_SCHEME_NIGHT -> CradleResourceIds.mapNight
        MapScheme.MAP_SCHEME_DEFAULT -> CradleResourceIds.mapAuto
    }


    override fun buildSettings(inflater: LayoutInflater) {
        // Each row's index is the constant's ordinal, so the index passed back to selectScheme can
        // be used directly on mapSchemes.
        mapSchemes.map {
            SettingsItem.ChoiceItem(
                inflater,
                getString(getMapSchemeStringResId(it)),
                { index -> selectScheme(index) },
                it.ordinal,
                it.ordinal == selectedIndex
            )

        }.also { items = it }

    }

    /**
     * Tapping the row that is already selected returns at once, so nothing is stored again.
     * Otherwise every ChoiceItem is told the new index so each can update its own mark; then the
     * row is highlighted, the scheme is saved, and selectedIndex is updated.
     */
    private fun selectScheme(index: Int) {
        if (index == selectedIndex || items[index] !is SettingsItem.ChoiceItem) return

        items.forEach {
            (it as? SettingsItem.ChoiceItem)?.select(index)
        }

        selectIndex(index)
        settings.setMapScheme(mapSchemes[index])
        selectedIndex = index
    }
}

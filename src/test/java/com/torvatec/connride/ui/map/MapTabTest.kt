package com.torvatec.connride.ui.map

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.settle
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// In AppStartTest's sandbox (NATIVE graphics): the started app's objects (Features...) stay apart from tests that set them up alone.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTabTest {

    @After
    fun stop() = TabScreens.close()

    @Test
    fun aSelectedPlaceOpensItsDetailsPanelWhereItIsSavedAsFavourite() {
        val map = TabScreens.open(MapTabFragmentV2())
        val viewModel = map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>()
        viewModel.mapPanel.observeForever { }

        viewModel.searchViewModel.handleLocationSelected(Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296))
        settle()
        val details = TabScreens.find<LocationDetailsPanelFragment>(map.childFragmentManager)!!
        assertEquals("Hotel Walchensee", texts(details.requireView()).single().toString())

        // The panel's favourite button saves the place among the favourites.
        buttons(details.requireView()).single().performClick()
        settle()
        val places = KoinJavaComponent.get(PlaceDao::class.java)
        assertEquals(listOf("Hotel Walchensee"), TabScreens.io { places.getAllPlaces() }.filter { it.isFavorite }.map { it.title })
    }

    private fun texts(view: View): List<CharSequence> = when {
        view is Button -> emptyList()
        view is TextView -> listOfNotNull(view.text?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}

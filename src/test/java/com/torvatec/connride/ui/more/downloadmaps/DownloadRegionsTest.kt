package com.torvatec.connride.ui.more.downloadmaps

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.navigation.component.BaseMapsComponent
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.settle
import com.torvatec.connride.ui.TabScreens.views
import com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps.DownloadRegionsFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The map regions download screen (DownloadRegionsFragment), on the More tab's map downloads page
 * of the started app: no button of the app opens it (the page's online maps button opens
 * DownloadMapsFragment2), so the page pushes it as it pushes its own pages.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadRegionsTest {

    @After
    fun stop() = TabScreens.close()

    private fun laidOut(view: View) = view.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 1920)
    }

    private fun rows(tab: TabContainerFragment): List<View> {
        val list = laidOut(tab.currentChild!!.requireView()).findViewById<RecyclerView>(R.id.recycler_view)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(tab: TabContainerFragment, name: String) =
        rows(tab).first { it.requireViewById<TextView>(R.id.region_name).text.toString() == name }

    /**
     * From the app's start (with [baseMap] the active base map, where given), the More tab's map
     * downloads page with the regions screen pushed, Europe opened.
     */
    private fun openEurope(baseMap: String? = null): Pair<MainActivity, TabContainerFragment> {
        setUpStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectTabPage(TabPage.TAB_PAGE_MORE, false, null)
        settle(30)
        baseMap?.let { name -> BaseMapsComponent.getInstance().run { activateMap(availableMaps.first { it.name == name }, null) } }
        val tab = main.getTabFragment(TabPage.TAB_PAGE_MORE)!!.parentFragment as TabContainerFragment
        val more = laidOut(tab.currentChild!!.requireView())
        val text = views(more).first { (it as? TextView)?.text?.toString() == main.getString(R.string.mapDownloadMaps) }
        (if (text.hasOnClickListeners()) text else text.parent as View).performClick()
        settle()
        val downloads = tab.currentChild as DownloadMapsFragment
        downloads.pushChild(DownloadRegionsFragment())
        settle()
        row(tab, "Europe").performClick()
        settle()
        return main to tab
    }

    /** Presses Austria's download and confirms the dialogs, which show [titles] in turn; returns the installed regions. */
    private fun downloadAustria(tab: TabContainerFragment, titles: List<String>): List<String>? {
        row(tab, "Austria").requireViewById<View>(R.id.download_button).performClick()
        settle()
        for (title in titles) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(title, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle(20)
        }
        var installed: List<String>? = null
        MapLoader.getInstance().getInstalledMapRegions { regions -> installed = regions.map { it.name } }
        return installed
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun aRegionOfASubRegionDownloadsOnceTheBaseMapHintAndItsDialogAreConfirmed() {
        val (main, tab) = openEurope()
        assertEquals(listOf("Austria", "France", "Germany", "Italy", "Switzerland"),
            rows(tab).map { it.requireViewById<TextView>(R.id.region_name).text.toString() })
        // No base map is active yet: the hint comes first, then the region's download confirm.
        assertEquals(listOf("Austria"), downloadAustria(tab, listOf(main.getString(R.string.regions_base_map_title), "Austria")))
        // Its row's download button now shows that there is nothing left to download.
        assertEquals(false, row(tab, "Austria").requireViewById<View>(R.id.download_button).isEnabled)
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun withTheJapanBaseMapActiveTheLegalDisclaimerIsAcceptedFirst() {
        val (main, tab) = openEurope("JAPAN")
        assertEquals(listOf("Austria"), downloadAustria(tab, listOf(main.getString(R.string.regions_legal_title), "Austria")))
    }
}

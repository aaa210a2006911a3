/*
 * Checks the vehicle-info download end to end. A bike stored with an empty name is inserted, and
 * MainActivity's start runs DownloadVehicleInfoWork against the local backend on port 8089. Once
 * that work succeeds, the bike has three stored images and the More tab's vehicle list shows it
 * under its type's name. The setup grants the network permissions and marks the network validated,
 * because the work's network constraint would otherwise keep it queued.
 */
package com.torvatec.connride.feature.vehicle

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.torvatec.connride.R
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.feature.vehicle.data.DownloadVehicleInfoWork
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.setNetworkValidated
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** MainActivity's start downloads the stored bikes' vehicle info through the app's own work, from the replacement server. */
@RunWith(RobolectricTestRunner::class)
class VehicleInfoDownloadTest {
    /**
     * A fresh server is created in start for each test, and stop closes it so port 8089 is free
     * for the next one.
     */
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
        // granted at install, as the manifest's normal permissions are
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // The phone's network is up and validated, as the work's network constraint needs.
        setNetworkValidated()
    }

    @After
    fun stop() {
        TabScreens.close()
        backend.close()
    }

    @Test
    fun aBikeWithoutANameIsListedUnderItsTypesNameWithTheSideViewsOfItsColours() {
        // The bike is inserted through TabScreens.io, off the main thread. Its empty name forces
        // the list to fall back to the type's name, and the returned bike's id keys the image
        // lookup below.
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "", vehicleType = 1)) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As the screen is created, the app's download work runs and ends; WorkManager tags it with the worker's class name.
        val works = WorkManager.getInstance(app)
        // singleOrNull gives null both before any work carries the tag and if more than one does.
        // The wait below therefore keeps polling until exactly one tagged work exists and has
        // finished.
        fun download() = works.getWorkInfosByTag(DownloadVehicleInfoWork::class.java.name).get().singleOrNull()
        waitFor("the vehicle-info download") { TabScreens.settle(1); download()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, download()!!.state)
        // Only image rows that actually hold a bitmap are counted, and the DAO is queried off the
        // main thread.
        assertEquals(3, TabScreens.io { KoinJavaComponent.get(VehicleImageDao::class.java).getImagesForVehicle(bike.id) }.count { it.bikeImage != null })

        // The More tab's list of bikes shows the bike under its type's name.
        main.selectTabPage(TabPage.TAB_PAGE_MORE, false, null)
        TabScreens.settle(30)
        // The More tab's page sits inside a TabContainerFragment. Its currentChild is the screen
        // on top, which changes after the click below.
        val tab = main.getTabFragment(TabPage.TAB_PAGE_MORE)!!.parentFragment as TabContainerFragment
        // Measures and lays out the view at an exact 1080×1920, so its children have sizes and
        // positions before they are searched and isShown is checked.
        fun <V : View> laidOut(view: V) = view.also {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, 1080, 1920)
        }
        // Finds the text showing the vehicles entry. The next line clicks it, or its parent when
        // the text itself has no click listener.
        val text = TabScreens.views(laidOut(tab.currentChild!!.requireView())).first { (it as? TextView)?.text?.toString() == main.getString(R.string.more_item_vehicles) }
        (if (text.hasOnClickListeners()) text else text.parent as View).performClick()
        TabScreens.settle()
        val list = tab.currentChild!!.requireView().findViewById<RecyclerView>(R.id.list)!!
        // The list is laid out again on each poll so the RecyclerView creates its first row.
        // "Adventure 1250" is the name the app shows for vehicleType 1.
        waitFor("the bike's row") { TabScreens.settle(1); laidOut(list).getChildAt(0)?.findViewById<TextView>(R.id.name_text)?.let { it.isShown && it.text.toString() == "Adventure 1250" } == true }
    }
}

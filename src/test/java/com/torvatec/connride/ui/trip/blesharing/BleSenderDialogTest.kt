/*
 * Drives BleSenderDialog against Robolectric's simulated Bluetooth stack. The test grants the
 * Bluetooth and location permissions, enables the adapter and stores a route, then starts the
 * dialog's scan and feeds a result for a fake receiver straight into the callback the scan
 * registered. It then waits for the picker, taps the receiver and waits until a GATT connection to
 * it is recorded. The order matters: startScan must run before the callback is extracted, because
 * the shadow scanner holds a callback only once a scan has been started.
 */
package com.torvatec.connride.ui.trip.blesharing

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowDialog

/**
 * Sending a planned route to a nearby phone over BLE (BleSenderDialog with BleSender; nothing in the app opens the
 * dialog yet): the scan for receivers, the picker at its end, then the route sent to the one picked. The receiving
 * phone is Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner::class)
class BleSenderDialogTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = TabScreens.close()

    @Test
    fun aReceiverFoundByTheScanIsOfferedAtItsEndAndPickedItGetsTheRoute() {
        setUpStart()
        // Granted on the shadow application before the dialog is built, so any permission check it
        // makes finds them.
        shadowOf(app).grantPermissions(
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
        )
        // Keeps the stored entity, because the dialog is given its id as the route to send.
        val route = TabScreens.io { KoinJavaComponent.get(PlannedTrackDao::class.java).copyPlannedTrack(PlannedTrack(title = "Kesselberg pass")) }
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // Marks the shadow adapter as enabled, so a scan can be started on it.
        shadowOf(adapter).setEnabled(true)
        // setup() takes the host activity through create, start and resume, so it can own the
        // dialogs.
        val activity = Robolectric.buildActivity(TabScreens.Host::class.java).setup().get()
        val dialog = BleSenderDialog(activity, route.id)

        dialog.startScan()
        shown("Searching devices")
        val receiver = adapter.getRemoteDevice("00:11:22:33:44:55").also { shadowOf(it).setName("Anna's phone") }
        // single() both fetches the callback and fails unless exactly one scan was registered.
        val scan: ScanCallback = Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner).scanCallbacks.single()
        // Reports the receiver with RSSI -50, timestamp 0 and no scan record, as if it had
        // advertised.
        scan.onScanResult(ScanSettingsAllMatches, ScanResult(receiver, null, -50, 0))
        shown("Found 1 devices")

        // At the scan's end (10 s), the picker lists the receiver; picked, the route goes to it.
        waitFor("the picker") { TabScreens.settle(1); (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 1 }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val list = picker.listView!!
        // Builds row 0 from the list's own adapter, which is the view a user would tap.
        val item = list.adapter.getView(0, null, list)
        check((item as TextView).text == "Anna's phone")
        // Position 0 and id 0 fire the picker's item listener for the only receiver.
        list.performItemClick(item, 0, 0)
        shown("Sending route ...")
        // Done once the shadow device records a GATT connection; the bytes sent over it are not
        // checked.
        waitFor("the connection to the receiver") { shadowOf(receiver).bluetoothGatts.isNotEmpty() }
        dialog.dismissDialogs()
    }

    /**
     * Polls until some showing dialog has a visible TextView with exactly this text, settling
     * TabScreens one step before each check so pending main-thread work runs.
     */
    private fun shown(text: String) = waitFor(text) {
        TabScreens.settle(1)
        ShadowDialog.getShownDialogs().any { it.isShowing && TabScreens.views(it.window!!.decorView).any { v -> v is TextView && v.visibility == View.VISIBLE && v.text == text } }
    }

    private companion object {
        /**
         * The callback type handed in with the fake result, meaning every matching advertisement
         * is reported.
         */
        const val ScanSettingsAllMatches = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES
    }
}

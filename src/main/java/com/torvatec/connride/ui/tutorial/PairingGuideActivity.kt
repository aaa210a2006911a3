/*
 * Pairing tutorial screen: it supplies the title, action label and three illustrated steps that
 * TutorialActivity renders, and its action opens the system Bluetooth settings. When started with
 * the start_companion_device_pairing extra set to true, it also runs companion-device association
 * at creation. In that case the system chooser is launched with request code 6666, and
 * onActivityResult bonds the device the user picked. Without that extra only the static guide is
 * shown.
 */
package com.torvatec.connride.ui.tutorial

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import java.util.regex.Pattern

class PairingGuideActivity : TutorialActivity() {

    // Lets the system show a chooser of nearby matching devices; the result comes back with request code 6666.
    private fun startCompanionDevicePairing() {
        // Only devices whose name fits this pattern are offered in the chooser.
        val deviceFilter = BluetoothDeviceFilter.Builder()
            .setNamePattern(Pattern.compile("ICC|Acme Cycles"))
            .build()
        val request = AssociationRequest.Builder()
            .addDeviceFilter(deviceFilter)
            .build()
        PairGuideLogger.log.fine("Associating companion device (device filter: ICC|Acme Cycles)")
        // If the service is unavailable, the safe call skips association without notice. The null
        // handler delivers callbacks on the main thread.
        getSystemService(CompanionDeviceManager::class.java)?.associate(
            request,
            object : CompanionDeviceManager.Callback() {
                override fun onDeviceFound(chooserLauncher: IntentSender) {
                    PairGuideLogger.log.fine("Companion devices found")
                    // Request code 6666 ties the chooser's result to the check in
                    // onActivityResult. The null fill intent and zero flags add no extra options.
                    startIntentSenderForResult(chooserLauncher, 6666, null, 0, 0, 0)
                }

                // Failures are only logged; the user stays on the guide with no message.
                override fun onFailure(error: CharSequence?) {
                    PairGuideLogger.log.warning("Companion device pairing failed: $error")
                }
            }, null
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled chooser do nothing beyond the base class handling.
        if (requestCode == 6666 && resultCode == Activity.RESULT_OK) {
            val device =
                data?.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE) as BluetoothDevice?
            PairGuideLogger.log.fine("Device paired: $device")
            // A missing extra leaves the device null and makes this a no-op. createBond starts
            // bonding asynchronously, and its boolean result is ignored.
            device?.createBond()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairing starts only when the launching intent carries this extra as true. The default of
        // false keeps the guide passive.
        if (intent.getBooleanExtra("start_companion_device_pairing", false)) {
            startCompanionDevicePairing()
        }
    }

    override fun openDeviceSettings() {
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    override val actionTextRes: Int
        get() = StringResources.pairingActionText
    override val titleRes: Int
        get() = StringResources.pairingTitle
    /**
     * Built anew on each read. Each pair holds an icon drawable id and the step text, in display
     * order.
     */
    override val steps: List<Pair<Int, Spannable>>
        get() = listOf(
            Pair(
                DrawableRes.stepIcon1,
                SpannableString(getString(StringResources.pairingStep1))
            ),
            Pair(
                DrawableRes.stepIcon2,
                SpannableString(getString(StringResources.pairingStep2))
            ),
            Pair(
                DrawableRes.stepIcon3,
                SpannableString(getString(StringResources.pairingStep3))
            )
        )

}

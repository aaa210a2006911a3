/*
 * Shows the battery optimization explanation screen and sends the user to the system battery
 * optimization screens. onCreate picks one of two view models by the resign extra. Without it, the
 * button asks the system to exempt this package, and the screen finishes once that request
 * returns. With it, the button opens the general optimization settings list and the screen
 * finishes at once.
 */
package com.torvatec.connride.ui.permissions

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.torvatec.connride.DircFeatureLog
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.foundation.resources.StringResources

/**
 * Particular Activity for power management settings exemption request explanation screen.
 */
class BatteryOptimizationExplanationActivity : BaseExplanationActivity() {

    @SuppressLint("BatteryLife")
    private val disabledContent =
        PermissionExplanationViewModel(
            // title
            StringResources.getString(DircFeatureLog.battery_optimization_title),
            // shouldVibrate Flag
            true,
            // topIconTitle
            null,
            // bottomTitle
            StringResources.getString(DircFeatureLog.battery_optimization_description),
            // icon
            DrawableRes.battery_optimization_icon,
            // buttonCaption
            null,
            // shallVibrateCheckBox
            false,
            // vibrationFeedback
            StringResources.getString(DircFeatureLog.explanation_request_button),
            // autoClose
            true
        ).apply {
            // The package URI is built only when the button is tapped, so applicationContext is
            // not read while the activity is still being constructed.
            setCloseCallback {
                val intent = Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + applicationContext.packageName)
                )
                startActivityForResult(intent, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            }
        }

    /**
     * Copies disabledContent so that the fields not named here stay the same, then gives the copy
     * its own close callback, which opens the settings list instead of sending the exemption
     * request.
     */
    private val enabledContent =
        disabledContent.copy(
            text1 = StringResources.getString(DircFeatureLog.battery_optimization_description),
            text2 = StringResources.getString(DircFeatureLog.battery_optimization_enabled_description),
            iconSubtext = StringResources.getString(DircFeatureLog.battery_optimization_title),
            buttonText = StringResources.getString(DircFeatureLog.explanation_settings_button)
        ).apply {
            setCloseCallback {
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))

                // The screen finishes right after starting settings, without waiting for any
                // result.
                finish()
            }
        }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so returning from the exemption request finishes the
        // screen whether the user allowed the exemption or not.
        if (requestCode == REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            finish();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isResignRequested) {
            binding.setViewModel(enabledContent)
        } else {
            binding.setViewModel(disabledContent)
        }
    }
}

private const val REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 845

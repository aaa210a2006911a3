/*
 * Builds the intents that send feedback mail and open the app's store page. createFeedbackIntent
 * joins a localized body line with three formatted blocks: phone and account details,
 * connected-bike details read from IccInfo, and recording, permission and battery settings. Each
 * block is filled from a string resource whose format arguments must match in count and order. The
 * result is wrapped in a system chooser, and openFeedback simply starts it. The login use case is
 * resolved through Koin, so the Koin graph must be started before either feedback method runs.
 */
package com.torvatec.connride.ui.feedback

import WelviTix.ClusterType
import WelviTix.Version
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.StringResources
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.versionToString
import java.util.Locale
import org.koin.java.standalone.KoinJavaComponent

object FeedbackIntentFactory {
    /**
     * Resolved by Koin when first read, not when the object loads.
     */
    private val loginStatusUseCase: LoginStatusUseCase by KoinJavaComponent.inject(LoginStatusUseCase::class.java)

    private val applicationInstance: WelviTixApplication
        get() = WelviTixApplication.instance

    // Background location only exists from Android Q on; before that a granted location permission means "always".
    private val locationPermissionState: String
        get() {
            // True on API 29 and newer, the level where background location is a separate
            // permission.
            val sdkAboveQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            val alwaysString = "always"

            // Checks run in order, so on Q a granted background permission wins over plain
            // location. With neither granted the result is the text "false", while the other
            // settings rows use "True" or "False".
            return when {
                sdkAboveQ && PermissionsUtil.isPermissionGranted(PermissionsUtil.Permission.BACKGROUND_LOCATION) -> alwaysString
                sdkAboveQ && PermissionsUtil.isPermissionGranted(PermissionsUtil.Permission.LOCATION) -> "while using"
                !sdkAboveQ && PermissionsUtil.isPermissionGranted(PermissionsUtil.Permission.LOCATION) -> alwaysString
                else -> java.lang.Boolean.toString(false)
            }
        }

    /** Opens the feedback mail, as the More tab does. */
    fun openFeedback(context: Context) = context.startActivity(createFeedbackIntent(context))

    @JvmStatic
    fun createFeedbackIntent(context: Context): Intent {
        // Localized opening line. The device, bike and settings blocks follow it directly, with no
        // separator added here.
        val bodyLine = context.getString(StringResources.feedbackMailBody)
        // Used below to report whether this app is exempt from battery optimizations.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Phone, bike and app settings details appended to the mail body.
        val stringBuilder = StringBuilder().apply {
            // Arguments fill feedbackDeviceInfo in order: brand plus model, OS release, a fixed
            // app version string, the default locale's language tag such as "de-DE", and the login
            // status, which falls back to "Unknown" when it is null.
            append(
                context.getString(
                    StringResources.feedbackDeviceInfo, "${Build.BRAND} ${Build.MODEL}",
                    Build.VERSION.RELEASE, "4.0.1 (401009)",
                    Locale.getDefault().toLanguageTag(),
                    loginStatusUseCase.getLoginStatusDescription() ?: "Unknown"
                )
            )
            // Each bike field falls back to the localized noValue text when the matching IccInfo
            // value is null. Name and type key both derive from vehicleType through
            // BikeDescription.
            append(
                context.getString(StringResources.feedbackBikeInfo,
                IccInfo.vehicleType?.let { vehicleType ->
                    BikeDescription.getInstance().getName(vehicleType)
                } ?: context.getString(StringResources.noValue),
                IccInfo.vehicleType?.let { vehicleType ->
                    BikeDescription.getInstance().getTypeKey(vehicleType)
                } ?: context.getString(StringResources.noValue),
                IccInfo.vin17 ?: context.getString(StringResources.noValue),
                IccInfo.clusterType?.let {
                    // Only IccA and IccB get their own labels; every other cluster type is
                    // reported as "cradle".
                    when (it) {
                        ClusterType.IccA -> "A-cluster"
                        ClusterType.IccB -> "B-cluster"
                        else -> "cradle"
                    }
                } ?: context.getString(StringResources.noValue),
                IccInfo.firmwareVersion?.let { firmwareVersion: Version ->
                    firmwareVersion.versionToString()
                } ?: context.getString(StringResources.noValue))
            )
            // Eight values in this order: trip recording, auto upload, storage permission,
            // location state, contacts permission, overlay permission, battery-optimization
            // exemption and the NC feature flag.
            append(
                context.getString(StringResources.feedbackSettingsInfo,
                RecordingSettings.isTripRecordingEnabled().toYesNo(),
                RecordingSettings.isAutoUploadEnabled().toYesNo(),
                PermissionsUtil.isPermissionGranted(PermissionsUtil.Permission.READ_EXTERNAL_STORAGE).toYesNo(),
                locationPermissionState,
                PermissionsUtil.isPermissionGranted(PermissionsUtil.Permission.CONTACTS).toYesNo(),
                PermissionsUtil.canDrawOverlays(context).toYesNo(),
                powerManager.isIgnoringBatteryOptimizations(applicationInstance.packageName)
                    .toYesNo(),
                Features.isFeatureEnabled(FeatureId.NC).toYesNo())
            )
        }

        // SENDTO with a bare mailto: URI limits the choice to apps that handle mail. Recipient,
        // subject and body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@support.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringResources.feedbackMailSubject))
        intent.putExtra(Intent.EXTRA_TEXT, bodyLine + stringBuilder.toString())

        // The chooser is created with no title.
        return Intent.createChooser(intent, null)
    }

    /**
     * Produces "True" or "False", not yes or no, for the settings block.
     */
    private fun Boolean.toYesNo(): String {
        return if (this) "True" else "False"
    }

    /**
     * Targets this package's store listing through the market: scheme. Starting it on a device
     * with no handler for that scheme throws ActivityNotFoundException.
     */
    fun createMarketIntent(context: Context): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=${context.packageName}")
        )
    }
}

package com.torvatec.connride.persistence

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.util.Base64
import android.util.Log
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.StringResources
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.utils.log.AndroidHandler
import com.torvatec.connride.utils.log.LogFiles
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.logging.LogManager
import java.util.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LogFileController {
    private fun Context.readIntegerResource(resourceName: String) =
        resources.getIdentifier(resourceName, "integer", packageName).let { resourceId ->
            if (resourceId != 0) resources.getInteger(resourceId) else 0
        }

    /**
     * Gets the directory in which the log files are saved.
     *
     * @return The [File] denoting the log directory or null if it could not be created.
     */
    private fun Context.getLogDirectory(): File? = try {
        // Ensure the log directory exists
        LogFiles.ensureSubdirectory(this, "")
    } catch (e: IOException) {
        Log.e("Logger", "Unable to get log directory.", e)
        null
    }

    fun Context.getAppVersion() =
        with(readIntegerResource("launcher_lib_version_major")) {
            "${this}." +
                    "${readIntegerResource("launcher_lib_version_minor")}." +
                    "${readIntegerResource("launcher_lib_version_micro")}" +
                    " (build ${readIntegerResource("launcher_lib_version_build")})"
        }

    fun Context.setupLogging() {
        // Make sure the log directory exists.
        getLogDirectory()

        // Configure logging.
        val props = StringBuilder()
            .append("handlers = " + AndroidHandler::class.java.name + "\n")
            .append(".level = WARNING\n")
            .append("java.util.logging.SimpleFormatter.format = %1\$tF %1\$tT %3\$s [%4\$s] %5\$s %6\$s%n\n")

        try {
            ByteArrayInputStream(props.toString().toByteArray()).use {
                LogManager.getLogManager().readConfiguration(it)
            }
        } catch (e: IOException) {
            Log.e("Logger", "Unable to setup logging", e)
        }

        logger.info("Logging initialized. No log files are being written")
    }

    suspend fun Context.writeLogging() {
        val navkitVersion = if (NavigationManager.isInitialized()) {
            suspendCancellableCoroutine<String> { continuation ->
                NavigationManager.getInstance().getNavigationLibraryVersion(
                    object: NavigationManager.VersionListener {
                        override fun onVersion(version: String) {
                            if (continuation.isActive) {
                                continuation.resume(version)
                            }
                        }
                    }
                )
            }
        } else {
            ""
        }

        val allBikes = suspendCoroutine<List<Bike>> { continuation ->
            WelviTixDatabaseController.instance.launchInTransaction({ database ->
                // Fetching bikes from the database
                database.garageDao().getAllBikes()
            }, {
                continuation.resumeWith(Result.success(it))
            })
        }

        val allBikeNames = allBikes.map { it.name }.joinToString(prefix = "", postfix = "")
        val lastConnectedBike = allBikes.maxByOrNull { it.lastConnectedDate }?.name ?: ""

        val mixpanelId = if (AppSettings.isAnalyticsEnabled()) {
            MixpanelAPI.getInstance(
                this,
                String(Base64.decode("", Base64.NO_PADDING + Base64.NO_WRAP))
            ).distinctId.let {
                if (it == null) "Not found"
                else it
            }
        } else {
            "Not enabled"
        }

        val powerManager = getSystemService(PowerManager::class.java)!!
        val powerSaveMode = if (Build.VERSION.SDK_INT >= 28) {
            when (powerManager.locationPowerSaveMode) {
                PowerManager.LOCATION_MODE_NO_CHANGE -> "LOCATION_MODE_NO_CHANGE"
                PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF -> "LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF"
                PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF -> "LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF"
                PowerManager.LOCATION_MODE_FOREGROUND_ONLY -> "LOCATION_MODE_FOREGROUND_ONLY"
                PowerManager.LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF -> "LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF"
                else -> powerManager.locationPowerSaveMode.toString()
            }
        } else {
            "Not supported"
        }

        // trimMargin() removes everything up to each '|' as well as the blank first and last lines
        val props = """
                |*********************************************************************************
                |Package Name: ${WelviTixApplication.requireInstance().packageName}
                |Version Name: 4.0.1
                |Version Code: 401009
                |Device: ${Build.DEVICE}
                |Model: ${Build.MODEL}
                |Hardware: ${Build.HARDWARE}
                |Manufacturer: ${Build.MANUFACTURER}
                |Android Version/SDK: ${Build.VERSION.SDK_INT}
                |Displayed Language: ${getString(StringResources.displayed_language)}
                |Mixpanel ID: $mixpanelId
                |Navkit Version: ${navkitVersion.takeIf { it.isNotEmpty() } ?: "No NavKit Version found"}
                |MySpin Launcher: ${getAppVersion()}
                |All Connected Bikes: ${allBikeNames.takeIf { it.isNotEmpty() } ?: "No Bikes where Connected"}
                |Last Connected Bike: ${lastConnectedBike.takeIf { it.isNotEmpty() } ?: "No Connected Bike"}
                |PowerManager.locationPowerSaveMode: $powerSaveMode
                |PowerManager.isPowerSaveMode: ${powerManager.isPowerSaveMode}
            """.trimMargin()

        logger.info(props)
    }

    private val logger = Logger.getLogger("LogFileController")
}

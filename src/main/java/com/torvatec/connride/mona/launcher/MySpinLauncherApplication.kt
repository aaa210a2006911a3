/*
 * Connects the app to the mySpin launcher library. start() registers the application as launcher
 * with an ongoing notification, registers it with the server SDK, switches off analytics and the
 * app list service, picks a region from the device locale and installs a callback that assigns
 * direct app start slots. stop() removes the callback and then both registrations in reverse
 * order. The controller and developer settings are shared by these steps. The slot callback reads
 * the developer settings each time it runs.
 */
package com.torvatec.connride.mona.launcher

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.launcher.LauncherConstants.logger
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.utils.ImageUtil
import com.torvatec.connride.utils.extensions.logFine
import com.bosch.myspin.launcherlib.App
import com.bosch.myspin.launcherlib.MySpinController
import com.bosch.myspin.launcherlib.MySpinLauncher
import com.bosch.myspin.launcherlib.exceptions.InvalidRegionException
import com.bosch.myspin.launcherlib.exceptions.NotAvailableDuringMySpinConnectionException
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException
import com.bosch.myspin.serversdk.MySpinServerSDK

import java.util.Locale
import java.util.logging.Level

import org.koin.standalone.KoinComponent

class MySpinLauncherApplication(
    private val application: Application,
    private val mySpinLauncher: MySpinLauncher,
    private val mySpinServer: MySpinServerSDK,
    private val devRepository: DeveloperRepository
) : AppLifecycle, KoinComponent {

    /**
     * Read from the launcher only on first use; in start() that is disableAnalytics(), after both
     * registrations have run.
     */
    private val mySpinController: MySpinController by lazy { mySpinLauncher.mySpinController }

    /**
     * stop() undoes the callback and both registrations in reverse order, but it does not revert
     * the analytics, app list or region settings made here.
     */
    override fun start() {
        registerApplicationAsLauncher()
        registerApplication()
        disableAnalytics()
        setRegionFromLocale()
        setupDirectAppStart()
    }

    override fun stop() {
        clearDirectAppStartCallback()
        unregisterApplication()
        unregisterApplicationAsLauncher()
    }

    /**
     * Inside the callback, `this` is this MySpinLauncherApplication, whose devRepository the
     * companion method reads, and `it` is the app list handed over by the library.
     */
    private fun setupDirectAppStart() {
        mySpinController.disableAppListService()
        mySpinController.setDirectAppStartSetupCallback {
            updateDirectAppStartIndices(this, it)
        }
    }

    /**
     * Passing null drops the callback set in setupDirectAppStart before the registrations are
     * undone.
     */
    private fun clearDirectAppStartCallback() {
        mySpinController.setDirectAppStartSetupCallback(null)
    }

    private fun disableAnalytics() {
        mySpinController.disableAnalyticsService()
        logger.fine("MySpin analytics service state: ${mySpinController.analyticsServiceState}")
    }

    /**
     * Any exception, including RegionNotSetException from setRegion, is logged at SEVERE and
     * swallowed, so start() still reaches setupDirectAppStart when no region could be set.
     */
    private fun setRegionFromLocale() {
        try {
            setRegion(Locale.getDefault().country)
        } catch (e: Exception) {
            logger.log(Level.SEVERE, "Could not set Region", e)
        }
    }

    private fun registerApplication() {
        mySpinServer.registerApplication(application)
    }

    private fun unregisterApplication() {
        mySpinServer.unregisterApplication()
    }

    private fun registerApplicationAsLauncher() {
        logger.info("registerApplicationAsLauncher: application=$application")
        mySpinLauncher.registerApplicationAsLauncher(application, buildNotification())
    }

    private fun unregisterApplicationAsLauncher() {
        logger.info("unregisterApplicationAsLauncher")
        mySpinLauncher.unregisterApplicationAsLauncher()
    }

    /**
     * Picks the first region whose isoCode equals the given country, else Germany's, else the
     * first in the list. For example, with country FR and a list of DE and AT, DE is set. An empty
     * region list reaches the throw, and assigning currentRegion may raise the other declared
     * exceptions.
     */
    @Throws(InvalidRegionException::class, NotAvailableDuringMySpinConnectionException::class, RegionNotSetException::class)
    private fun setRegion(countryIsoCode: String) {
        // try to find the region for the given country code
        (mySpinController.regionList.firstOrNull { it.isoCode == countryIsoCode }
            ?: run {
                // fallback: take region for germany or the first region in the list
                mySpinController.regionList.firstOrNull { it.isoCode == Locale.GERMANY.country }
                    ?: mySpinController.regionList.firstOrNull()
            })
            ?.let {
                // finally set the found region
                mySpinController.currentRegion = it
                logger.fine("MySpin region set to ${it.isoCode}")
            }
            ?: throw RegionNotSetException("Unable to set region, no myspin region found for $countryIsoCode")
    }

    /**
     * Builds the notification handed to the launcher registration. Tapping it opens MainActivity,
     * and its one action is the library's stop-service intent.
     */
    private fun buildNotification(): Notification {
        val stopMyspin = NotificationCompat.Action(
            MonaDrawables.stopActionIcon,
            application.getString(MonaStringIds.stopActionTitle),
            MySpinLauncher.getStopMySpinServicePendingIntent(application)
        )

        val name = application.getString(MonaStringIds.notificationChannelName)
        // The same id is used to create the channel and to build the notification, so the two must
        // stay equal.
        val id = "Mona"

        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        NotificationChannels.createChannel(id, name, notificationManager)

        val intent = Intent.makeMainActivity(ComponentName(application, MainActivity::class.java))
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates it.
        // Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(application, id)
        builder.run {
            // Together with setOngoing(true), this keeps the notification from being dismissed by
            // a tap or a swipe.
            setAutoCancel(false)
            setContentTitle(application.getString(MonaStringIds.notificationTitle))
            setContentText(application.getString(MonaStringIds.notificationText))
            setShowWhen(false)
            setOngoing(true)
            setVisibility(0)
            setPriority(NotificationCompat.PRIORITY_MIN)
            setLargeIcon(ImageUtil.drawableToBitmap(application, MonaDrawables.notificationLargeIcon))
            setSmallIcon(MonaDrawables.notificationSmallIcon)
            setContentIntent(pendingIntent)
            addAction(stopMyspin)
        }
        return builder.build()
    }

    companion object {
        /**
         * Called from the direct app start callback, it sets directAppStartIndex on each App in
         * place. For example, with home enabled and installed, Mona disabled, and core enabled but
         * not installed, the result is APPS 0, EMPTY1 1 and EMPTY2 2; MONA, CORE, EMPTY0 and every
         * other app get -1.
         */
        private fun updateDirectAppStartIndices(application: MySpinLauncherApplication, apps: List<App>) {
            // APPS, MONA and CORE take the direct app start indices 0, 1 and 2; where one of them is not
            // enabled or not installed, its empty placeholder app takes that index instead.
            // All other apps are left out of the direct app start list (-1).
            val isAppsEnabled = application.devRepository.isMySpinHomeAppEnabled
                    && application.isAppInstalled(apps, VirtualApp.APPS.id)
            val isMonaEnabled = application.devRepository.isMySpinMonaAppEnabled
                    && application.isAppInstalled(apps, VirtualApp.MONA.id)
            val isCoreEnabled = application.devRepository.isMySpinCoreAppEnabled
                    && application.isAppInstalled(apps, VirtualApp.CORE.id)

            apps.forEach {
                it.directAppStartIndex = when (it.identifier) {
                    VirtualApp.APPS.id -> if (isAppsEnabled) 0 else -1
                    VirtualApp.MONA.id -> if (isMonaEnabled) 1 else -1
                    VirtualApp.CORE.id -> if (isCoreEnabled) 2 else -1
                    LauncherConstants.emptyAppId0 ->
                        if (isAppsEnabled) -1 else 0
                    LauncherConstants.emptyAppId1 ->
                        if (isMonaEnabled) -1 else 1
                    LauncherConstants.emptyAppId2 ->
                        if (isCoreEnabled) -1 else 2
                    else -> -1
                }
            }
            // Logs only the apps that have a slot, ordered by index, with one identifier and
            // default name per line.
            logger.logFine(null) {
                "Modified directAppStart list:\n" +
                        apps.filter { app -> app.directAppStartIndex >= 0 }
                            .sortedBy { it.directAppStartIndex }
                            .joinToString(separator = "\n") { "- ${it.identifier} (${it.defaultName})" }
            }
        }
    }

    /**
     * Returns false when no app carries the id; if the id appears more than once, the first match
     * decides.
     */
    private fun isAppInstalled(apps: List<App>, id: String): Boolean {
        return apps.firstOrNull { it.identifier == id }?.isInstalled ?: false
    }

}

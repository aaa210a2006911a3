/*
 * Starts App Center crash reporting at application startup when the manifest supplies a secret and
 * AppSettings has analytics enabled. A missing secret ends setup early. Otherwise a masked form of
 * the secret is logged before the analytics check.
 */
package com.torvatec.connride.utils.appcenter

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.torvatec.connride.persistence.settings.AppSettings
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes

object AppCenterSetup {

  /**
   * Reads the secret from the app's manifest meta-data and returns null when there is no meta-data
   * bundle or no such key.
   */
  private fun getAppCenterSecret(context: Context): String? {
    val applicationInfo = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    )
    return applicationInfo.metaData?.getString("com.microsoft.appcenter.AppCenter.secret", null)
  }

  fun initialize(application: Application) {
    val appCenterSecret = getAppCenterSecret(application)

    if (appCenterSecret == null) {
      AppCenterLogger.logger.fine("AppCenter disabled, no secret configured")
      return
    }

    // Only the last part of the secret is logged
    val nameEndIndex = appCenterSecret.lastIndexOf("-")
    // The substring starts at the last dash, so "ab-cd" logs as *****-cd.
    if(nameEndIndex >=0) {
      AppCenterLogger.logger.fine("Initialize AppCenter with secret *****${appCenterSecret.substring(nameEndIndex)}")
    } else {
      AppCenterLogger.logger.fine("Initialize AppCenter with secret *****")
    }
    AppCenter.setLogLevel(4)
    if (AppSettings.isAnalyticsEnabled()) {
      // Start AppCenter
      AppCenter.start(application, appCenterSecret, Crashes::class.java)
      Crashes.setEnabled(true)

      Crashes.notifyUserConfirmation(Crashes.ALWAYS_SEND)
    }
  }
}

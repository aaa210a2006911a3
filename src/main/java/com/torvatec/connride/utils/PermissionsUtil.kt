package com.torvatec.connride.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.persistence.AppPreferences
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Helper utility class to simplify permission checks for the [ContextCompat] utility class.
 */
object PermissionsUtil : KoinComponent {

  /**
   * Constant representing all the currently known permissions, including their string values.
   *
   * Convenience wrapper around [Manifest.permission] to limit exposed properties for easier
   * access. If other permissions are needed they can be added here.
   */
  enum class Permission(
      val permissionString: String
  ) {
    READ_EXTERNAL_STORAGE(
        Manifest.permission.READ_EXTERNAL_STORAGE
    ),
    WRITE_EXTERNAL_STORAGE(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ),
    LOCATION(
        Manifest.permission.ACCESS_FINE_LOCATION
    ),
    /**
     * Before Q there is no separate background permission, so on those devices this and LOCATION
     * both carry ACCESS_FINE_LOCATION.
     */
    BACKGROUND_LOCATION(
        when {
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> Manifest.permission.ACCESS_BACKGROUND_LOCATION
          else -> Manifest.permission.ACCESS_FINE_LOCATION
        }
    ),
    CONTACTS(
        Manifest.permission.READ_CONTACTS
    ),
    AUDIO(
        Manifest.permission.RECORD_AUDIO
    ),
    READ_PHONE_STATE(
        Manifest.permission.READ_PHONE_STATE
    ),
    BLUETOOTH_SCAN(
        Manifest.permission.BLUETOOTH_SCAN
    ),
    BLUETOOTH_CONNECT(
        Manifest.permission.BLUETOOTH_CONNECT
    ),
    NEARBY_WIFI(
        Manifest.permission.NEARBY_WIFI_DEVICES
    ),
    NOTIFICATIONS(
        Manifest.permission.POST_NOTIFICATIONS
    );

    private companion object {
      /**
       * Keyed by permission string. Entries are filled in declaration order, so before Q
       * BACKGROUND_LOCATION replaces LOCATION under the shared fine-location key.
       */
      val mapping = mutableMapOf<String, Permission>()

      init {
        for (permission in Permission.values()) {
          mapping[permission.permissionString] = permission
        }
      }
    }

    /**
     * Returns `true` if the permission is granted by the user.
     */
    fun isGranted() =
        isPermissionStringGranted(permissionString)

    /**
     * Returns `true` if the permission is permanently denied by the user.
     */
    fun isPermanentlyDenied() =
        PermissionsUtil.isPermanentlyDenied(permissionString)

    /**
     * Stored in shared preferences, so the flag survives restarts until it is cleared with false.
     */
    fun setPermanentlyDenied(permanentlyDenied: Boolean) =
        PermissionsUtil.setPermanentlyDenied(permissionString, permanentlyDenied)
  }

  /**
   * Typed controller to access our SharedPreferences.
   */
  private val sharedPrefsController: AppPreferences by inject()

  /**
   * The package URI makes settings open this app's details page rather than a general list.
   */
  private fun appSettingsIntent(context: Context) = Intent().apply {
    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    data = Uri.fromParts("package", context.packageName, null)
  }

  // region Permission check
  /**
   * Returns `true` if the provided `permission` is granted by the user and `false` otherwise.
   */
  @Deprecated(
      message = "Use isPermissionGranted(permissionString) instead",
      replaceWith = ReplaceWith(expression = "PermissionsUtil.isPermissionGranted(permission)")
  )
  fun isPermissionGranted(context: Context, permission: String) =
      ContextCompat.checkSelfPermission(context, permission) ==
          PackageManager.PERMISSION_GRANTED

  /**
   * Uses the application context, so it can be called without an Activity.
   */
  fun isPermissionGranted(permission: Permission) =
      ContextCompat.checkSelfPermission(
          WelviTixApplication.getInstance().applicationContext,
          permission.permissionString
      ) ==
          PackageManager.PERMISSION_GRANTED

  fun hasPermission(permission: Permission) = isPermissionGranted(permission)

  /**
   * The permissions that the connection to the bike needs: the phone state, and from Android 12
   * (S) on Bluetooth scan and connect.
   */
  fun hasRequiredPermissions(): Boolean {
    val required = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      listOf(Permission.READ_PHONE_STATE, Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT)
    } else {
      listOf(Permission.READ_PHONE_STATE)
    }
    return required.all { isPermissionGranted(it) }
  }

  fun isPermissionStringGranted(permissionString: String) =
      ContextCompat.checkSelfPermission(
          WelviTixApplication.getInstance().applicationContext,
          permissionString
      ) ==
          PackageManager.PERMISSION_GRANTED
  // endregion

  // region Permission denied
  fun isPermanentlyDenied(permissionString: String) =
      sharedPrefsController.getStringList("shared_pref_permanently_denied_permissions", mutableListOf())
          .contains(permissionString)

  /**
   * Read, change, write. Going through a set keeps each string at most once, but the stored order
   * is not kept.
   */
  fun setPermanentlyDenied(permissionString: String, isDenied: Boolean) {
    sharedPrefsController
        .getStringList("shared_pref_permanently_denied_permissions", mutableListOf())
        .toHashSet()
        .apply {
          if (isDenied) add(permissionString) else remove(permissionString)
        }
        .toList()
        .let {
          sharedPrefsController.putStringList("shared_pref_permanently_denied_permissions", it)
        }
  }
  // endregion

  // region Overlay permission
  // Below Q the permission is not asked for, as mySPIN's service starts without it there
  // (MySpinControllerImpl.isServiceStartAllowed).
  fun canDrawOverlays(context: Context): Boolean =
      Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
          Settings.canDrawOverlays(context.applicationContext)
  // endregion

  /** Asks the user for the location permission that an error view points at. */
  object PermissionChecker {
    @JvmStatic
    fun request(context: Context) {
      if (context is Activity) {
        ActivityCompat.requestPermissions(context, arrayOf(Permission.LOCATION.permissionString), 1)
      } else {
        context.startActivity(appSettingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
    }
  }

  // region Open App settings
  fun openAppSettings(context: Context) =
      context.startActivity(appSettingsIntent(context))

  /**
   * The value is passed as the request code, so it comes back in onActivityResult.
   */
  fun openAppSettingsForResult(activity: Activity, resultCode: Int) =
      activity.startActivityForResult(appSettingsIntent(activity), resultCode)

  /** Opens the system's location settings (location turned off for the whole device). */
  fun openLocationSettings(context: Context) =
      context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
  // endregion
}

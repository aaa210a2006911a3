/*
 * Whether the app holds the permissions that the background sync needs to reach the backend.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

enum class PermissionState { Granted, Denied }

object PermissionChecker {
    fun getRequiredPermissions(): Array<String> =
        arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)

    fun checkPermissions(context: Context, permissions: Array<String>): PermissionState =
        if (permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            PermissionState.Granted
        } else {
            PermissionState.Denied
        }
}

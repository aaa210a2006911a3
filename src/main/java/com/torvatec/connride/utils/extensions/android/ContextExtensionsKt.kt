/*
 * Android Context helpers for converting dp to pixels, looking up theme attributes, the locale and
 * the screen width, finding strings by resource name, and showing a cancelable dialog that leads
 * to the app settings. showPermissionDialog passes showAppSettingsDialog an action that opens the
 * settings through PermissionsUtil.
 */
package com.torvatec.connride.utils.extensions.android

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.AttrRes
import com.torvatec.connride.ui.more.FontAlertDialogBuilder
import com.torvatec.connride.utils.PermissionsUtil
import java.util.Locale

/**
 * Scales by the display density without rounding, e.g. 8 dp at density 2.75 gives 22.0 px.
 */
fun Context.dpToPx(dp: Float): Float {
    return dp * resources.displayMetrics.density
}

fun Context.dpToPx(dp: Int): Float {
    return dpToPx(dp.toFloat())
}

/**
 * Returns only the raw data field, which suits color and integer attributes; pass a reused
 * TypedValue to avoid allocating one per call.
 */
fun Context.resolveThemeAttribute(@AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    theme.resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.getCurrentLocale(): Locale {
    return resources.configuration.locales[0]
}

fun Context.getScreenWidth(): Int {
    val metrics = DisplayMetrics()
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}

fun Context.getStringByName(name: String): String {
    var result = name
    val resource = resources.getIdentifier(name, "string", packageName)
    // getIdentifier gives 0 when no string of that name exists in this package, so the name itself
    // is returned instead.
    if (resource != 0) result = resources.getString(resource)
    return result
}

fun Context.showPermissionDialog(titleId: Int, messageId: Int, callback: (() -> Unit)? = null) {
    showAppSettingsDialog(titleId, messageId, callback) { PermissionsUtil.openAppSettings(this) }
}

fun Context.showAppSettingsDialog(titleId: Int, messageId: Int, callback: (() -> Unit)?, showAppSystemSettings: () -> Unit) {
    val builder = FontAlertDialogBuilder(this)

    builder.setTitle(titleId)
    builder.setMessage(messageId)

    builder.setPositiveButton(android.R.string.ok) { _, _ ->
        showAppSystemSettings()
    }

    // Both Cancel and cancelling the dialog run callback, which setCancelable(true) below allows;
    // OK runs only showAppSystemSettings and never the callback.
    builder.setNegativeButton(android.R.string.cancel) { _, _ ->
        callback?.invoke()
    }

    builder.setOnCancelListener {
        callback?.invoke()
    }

    builder.setCancelable(true)
    builder.show()
}

/** [showPermissionDialog] for a permission that was denied for good. */
fun Context.showPermissionDeniedDialog(titleId: Int, messageId: Int) = showPermissionDialog(titleId, messageId)

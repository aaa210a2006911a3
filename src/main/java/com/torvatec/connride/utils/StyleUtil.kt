package com.torvatec.connride.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer

/**
 * Utility methods for Activities to apply styling, for example in regard to the status bar.
 */
object StyleUtil {

    /** True when the system is in night (dark) mode. */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Applies the status bar color
     *
     * @param activity The activity
     * @param fragment The fragment associated with the activity
     */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity?, fragment: TabChildFragment?) {
        // A missing fragment or an unset fragment color counts as DEFAULT and is resolved below.
        var statusBarColor = fragment?.statusBarColor ?: StatusBarColor.DEFAULT
        // Only MainActivity can turn DEFAULT into a concrete color, because that depends on its
        // current tab. Other activities pass DEFAULT through, and it then renders with the dark
        // color.
        if (activity is TabFragmentContainer) {
            statusBarColor = when (statusBarColor) {
                StatusBarColor.DEFAULT -> {
                    // The More tab gets the dark bar, and every other tab gets the light bar.
                    if (activity.currentTab == TabFragmentContainer.TabPage.TAB_PAGE_MORE) {
                        StatusBarColor.DARK
                    } else {
                        StatusBarColor.LIGHT
                    }
                }
                else -> statusBarColor
            }
            applyStatusBarColor(activity, statusBarColor)
        } else if (activity != null) {
            applyStatusBarColor(activity, statusBarColor)
        }
    }

    /**
     * Applies the status bar color
     *
     * @param activity The activity
     * @param color    The color
     */
    @JvmStatic
    fun applyStatusBarColor(activity: Activity?, color: StatusBarColor) {
        if (activity == null) {
            return
        }
        val colorInt = resolveStatusBarColor(activity, color)
        val window = activity.window
        // Only LIGHT asks for the light-status-bar flag, so text and icons stay readable on the
        // light background.
        applyWindowColor(window, colorInt, color == StatusBarColor.LIGHT)
    }

    /**
     * Applies the status bar color to the specified window.
     *
     * @param window     The window
     * @param color      The color
     * @param inverseStatusBarTextColor Whether to inverse the text color of the status bar or not
     */
    @JvmStatic
    private fun applyWindowColor(window: Window, color: Int, inverseStatusBarTextColor: Boolean) {
        window.statusBarColor = color

        if (inverseStatusBarTextColor) {
            // Assigning systemUiVisibility replaces every flag on the decor view, not just this
            // one. Any other system UI flags set elsewhere are cleared here.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = 0
        }
    }

    /**
     * Anything other than LIGHT, including an unresolved DEFAULT, maps to the dark status bar
     * color.
     */
    private fun resolveStatusBarColor(context: Context, color: StatusBarColor): Int =
        when (color) {
            StatusBarColor.LIGHT -> ContextCompat.getColor(context, ColorRes.statusBarLight)
            else -> ContextCompat.getColor(context, ColorRes.statusBarDark)
        }

    /**
     * Enumeration for status bar colors to provide easy to follow reference instead of color codes.
     */
    enum class StatusBarColor {
        /** Calculate the color at runtime */
        DEFAULT,
        /** The light color */
        LIGHT,
        /** The dark color */
        DARK
    }
}

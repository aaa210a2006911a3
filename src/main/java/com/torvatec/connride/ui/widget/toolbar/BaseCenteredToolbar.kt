/*
 * Reads the navigation icon type and the title and subtitle text appearance ids from styled
 * attributes, and keeps the start and end content insets equal so a centered title stays centered.
 * Each override that can change the navigation icon or the menu (both setNavigationIcon overloads
 * and inflateMenu) calls updateContentInsets after the superclass call. The init block reads the
 * attributes, recycles the typed array, and only then recomputes the insets.
 */
package com.torvatec.connride.ui.widget.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.Styleable
import com.torvatec.connride.utils.extensions.resources.getDefaultTextColor
import com.torvatec.connride.utils.extensions.view.tintMenuItems

/**
 * Base for toolbars with title, subtitle and icons. The title and subtitle are always centered.
 */
abstract class BaseCenteredToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseToolbar(context, attrs, defStyleAttr) {

    val titleTextAppearance: Int
    val subtitleTextAppearance: Int

    init {
        val styleableAttrs = context.obtainStyledAttributes(attrs, Styleable.BaseCenteredToolbar)

        // An absent attribute defaults to 0, which fromCode maps to NONE.
        val navigationIconCode = styleableAttrs.getInt(Styleable.BaseCenteredToolbar_navigationIconType, 0)
        setNavigationIconType(NavigationIconType.fromCode(navigationIconCode))

        titleTextAppearance = styleableAttrs.getResourceId(Styleable.BaseCenteredToolbar_titleTextAppearance, 0)
        subtitleTextAppearance = styleableAttrs.getResourceId(Styleable.BaseCenteredToolbar_subtitleTextAppearance, 0)
        styleableAttrs.recycle()

        // Runs a final time after the attributes are read, in case the icon type set above left
        // the insets uneven.
        updateContentInsets()
    }

    /**
     * Make sure that there's some content insets if there are menu items
     */
    fun updateContentInsets() {
        // Only visible menu items reserve space. The theme's actionBarSize is used as the minimum
        // inset so the title clears the menu.
        val detectedNavigationInsetStart = if (menu.hasVisibleItems()) {
            val value = context.theme.obtainStyledAttributes(
                intArrayOf(
                    android.R.attr.actionBarSize
                )
            )
            val dimension = value.getDimensionPixelSize(0, 0)
            value.recycle()
            dimension
        } else {
            0
        }
        // Both sides get the largest of the three values. For example, with actionBarSize 147px,
        // start 0 and end 16, both become 147. With no visible items, start 16 and end 0, both
        // become 16. Because current insets feed back in, this never lowers an existing inset.
        val contentInsetsStartEnd =
            Math.max(detectedNavigationInsetStart, Math.max(currentContentInsetStart, currentContentInsetEnd))

        setContentInsetsRelative(contentInsetsStartEnd, contentInsetsStartEnd)
    }

    /**
     * Set the color of the icons in the menu item.
     */
    fun setMenuIconTintFromTextColorPrimary(enable: Boolean) {
        if (enable) {
            menu.tintMenuItems(context.theme.getDefaultTextColor())
        } else {
            // Passes null to tintMenuItems when tinting is turned off.
            menu.tintMenuItems(null)
        }
    }

    override fun setNavigationIcon(iconResourceId: Int) {
        super.setNavigationIcon(iconResourceId)
        updateContentInsets()
    }

    override fun setNavigationIcon(icon: Drawable?) {
        super.setNavigationIcon(icon)
        updateContentInsets()
    }

    fun setNavigationIconClose(preferClose: Boolean) {
        setNavigationIconType(if (preferClose) NavigationIconType.CLOSE else NavigationIconType.UP)
    }

    fun setNavigationIconType(navigationIconType: NavigationIconType) {
        when (navigationIconType) {
            NavigationIconType.NONE -> setNavigationIcon(null)
            NavigationIconType.UP -> setNavigationIcon(DrawableRes.ic_navigation_up)
            NavigationIconType.CLOSE -> setNavigationIcon(DrawableRes.ic_navigation_close)
        }
    }

    override fun inflateMenu(menuResourceId: Int) {
        super.inflateMenu(menuResourceId)
        updateContentInsets()
    }

    enum class NavigationIconType {
        NONE,
        UP,
        CLOSE;

        companion object {
            fun fromCode(code: Int): NavigationIconType {
                return when (code) {
                    0 -> NONE
                    1 -> UP
                    // Only codes 0 to 2 are accepted, and any other attribute value throws while
                    // the view is being constructed.
                    2 -> CLOSE
                    else -> throw IllegalArgumentException("Unknown code $code")
                }
            }
        }
    }
}

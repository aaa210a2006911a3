package com.torvatec.connride.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable

/**
 * The toolbars title and subtitle are centered, too.
 */
open class CenteredToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCenteredToolbar(context, attrs, defStyleAttr) {

    /**
     * Title shown in the centered title view.
     */
    private var title: CharSequence? = null

    /**
     * Subtitle shown in the centered subtitle view. Hidden if null
     */
    private var subtitle: CharSequence? = null

    /**
     * Null if the inflated layout lacks the view. Every use goes through a safe call.
     */
    private val titleView: TextView?
    private val subtitleView: TextView?
    private val titleColor: Int?

    private var toolbarListener: ((Int) -> Boolean)? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.view_centered_toolbar, this, true)

        findViewById<ImageButton>(ResIdTable.toolbar_navigation)

        titleView = findViewById(ResIdTable.toolbar_title)
        subtitleView = findViewById(ResIdTable.toolbar_subtitle)

        // Captured after inflation but before the text appearance is applied. updateTitleColor
        // therefore restores the layout's color, not the appearance's.
        titleColor = titleView?.textColors?.defaultColor

        val titleTextColor = titleView?.textColors?.defaultColor

        setTitleTextAppearance(context, titleTextAppearance)
        setSubtitleTextAppearance(context, subtitleTextAppearance)

        // The titleView and subtitleView are assigned only just above, so the stored values are
        // pushed to them here. A null subtitle hides its view.
        setTitle(title)
        setSubtitle(subtitle)

        // Navigation clicks are reported as android.R.id.home, so a single listener handles both
        // navigation and menu items.
        setNavigationOnClickListener(::onNavigationClicked)
        setOnMenuItemClickListener(::onMenuItemSelected)
    }

    /**
     * Reset the text color of the title to its default color.
     */
    fun updateTitleColor() {
        if (titleColor != null) {
            val color = titleColor
            titleView?.setTextColor(color)
        }
    }

    private fun onNavigationClicked(view: View) {
        toolbarListener?.invoke(android.R.id.home)
    }

    private fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Without a listener the item is not consumed.
        return toolbarListener?.invoke(menuItem.itemId) ?: false
    }

    fun setToolbarListener(listener: ((Int) -> Boolean)?) {
        toolbarListener = listener
    }

    /**
     * Final because it is called from init, before subclass state is initialized.
     */
    final override fun setTitle(title: CharSequence?) {
        // Save the title, but if we have a text view, only use that
        this.title = title
        titleView?.text = title
    }

    override fun setTitle(resId: Int) {
        // Resource id 0 maps to an empty title instead of a resource lookup.
        if (resId == 0) {
            setTitle("")
        } else {
            setTitle(resources.getString(resId))
        }
    }

    final override fun setSubtitle(subtitle: CharSequence?) {
        // Save the subtitle, but if we have a text view, only use that
        this.subtitle = subtitle
        subtitleView?.text = subtitle
        // Only null hides the view. An empty string keeps it visible.
        subtitleView?.visibility = if (subtitle == null) View.GONE else View.VISIBLE
    }

    override fun setSubtitle(resId: Int) {
        setSubtitle(resources.getString(resId))
    }

    final override fun setSubtitleTextAppearance(context: Context, textAppearance: Int) {
        // No check against 0 as subtitle text apperance is 0 (no apperance) by default
        subtitleView?.let { TextViewCompat.setTextAppearance(it, textAppearance) }
    }

    final override fun setTitleTextAppearance(context: Context, textAppearance: Int) {
        titleView?.let { TextViewCompat.setTextAppearance(it, textAppearance) }
    }

    override fun setTitleTextColor(color: Int) {
        titleView?.setTextColor(color)
    }

    override fun setSubtitleTextColor(color: Int) {
        subtitleView?.setTextColor(color)
    }
}

/*
 * Shows a title, a text body and an optional button in a toolbar screen configured entirely from
 * an arguments bundle. onCreateView inflates a themed, data-bound layout, and onViewCreated fills
 * the toolbar, renders the content either as HTML with tappable links or as plain text, and
 * decides whether the button shows. Because the button needs a listener at that moment,
 * setButtonClickListener has to be called before the view is created. Back and home presses both
 * go through applyWindowState, which may skip the close animation and hide the tab bar before
 * navigating back; onTabShown makes the tab bar visible again.
 */
package com.torvatec.connride.ui.legal

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.LegalFragmentBinding
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.StyleUtil

/** Generic info screen showing a text content with a toolbar title and an optional button. */
class LegalInfoFragment : TabChildToolbarFragment() {

    /** Press listener for the button, visible only, if button text argument is set */
    private var clickListener: View.OnClickListener? = null

    /**
     * Null until onCreateView runs; every access uses safe calls, so updates made before that are
     * silently dropped.
     */
    private var binding: LegalFragmentBinding? = null

    private fun setToolbarTitle(title: String?, closeIcon: Boolean) {
        binding?.toolbar?.setTitle(title)
        binding?.toolbar?.setNavigationIconClose(closeIcon)
    }

    /**
     * Animation stays on unless the close-without-animation flag is set, a tab container fragment
     * exists and its current child is an ActivityFragment. With the hide flag, the tab bar is
     * hidden and swiping disabled before navigating back.
     */
    private fun applyWindowState() {
        var doAnimate: Boolean = true
        arguments?.let {
            if (it.getBoolean(ARGS_CLOSE_WITHOUT_ANIMATION)) {
                tabContainerFragment?.let { navHost ->
                    doAnimate = navHost.currentChild !is ActivityFragment
                }
            }
            if (it.getBoolean(ARGS_HIDE_TABBAR, false)) {
                tabContainer?.setTabBarVisible(false)
                tabContainer?.setSwipeEnabled(false)
            }
        }
        navigateBackInternal(doAnimate)
    }

    /** Sets the button click listener */
    fun setButtonClickListener(listener: View.OnClickListener) {
        this.clickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wrapping the context with StyleRes.themeRes gives the inflated views that theme instead
        // of the host's.
        binding = DataBindingUtil.inflate(LayoutInflater.from(ContextThemeWrapper(context, StyleRes.themeRes)), LayoutIds.legal_info_fragment, container, false)
        return binding?.root
    }

    override fun handleBackPress(): Boolean {
        applyWindowState()
        // Returning true marks the back press as consumed after this fragment navigated back
        // itself.
        return true
    }

    /** Navigating up is handled like a back press. */
    override fun onHomeButtonPressed(): Boolean {
        return handleBackPress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            setToolbarTitle(it.getString(ARGS_TITLE), it.getBoolean(ARGS_X_IN_TITLE))

            // A missing key reads as false, which gives the plain-text branch.
            val hasLinks: Boolean = it.getBoolean(ARGS_CONTENT_HAS_LINKS)
            if (hasLinks) {
                // Flag 0 is the legacy HTML parsing mode; LinkMovementMethod is what makes the
                // parsed links respond to taps.
                binding?.contentText?.text = Html.fromHtml(it.getString(ARGS_CONTENT), 0)
                binding?.contentText?.isClickable = true
                binding?.contentText?.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding?.contentText?.text = it.getString(ARGS_CONTENT)
            }

            val title = it.getString(ARGS_BUTTON_TITLE)
            binding?.buttonLayout?.let { scrollingButton ->
                if (!title.isNullOrEmpty() && clickListener != null) {
                    scrollingButton.button.visibility = View.VISIBLE
                    scrollingButton.setClickListener(clickListener)
                    scrollingButton.setTitle(title)
                } else {
                    scrollingButton.button.visibility = View.GONE
                }
            }
        }
    }

    override fun getStatusBarColor(): StyleUtil.StatusBarColor {
        return StyleUtil.StatusBarColor.DARK
    }

    /**
     * With the hide flag set, swiping stays disabled but the tab bar is shown again each time this
     * tab is shown.
     */
    override fun onTabShown() {
        super.onTabShown()
        arguments?.let {
            if (it.getBoolean(ARGS_HIDE_TABBAR, false)) {
                tabContainer?.setSwipeEnabled(false)
                tabContainer?.setTabBarVisible(true)
            }
        }
    }

    companion object {

        protected const val ARGS_TITLE = "title"
        protected const val ARGS_CONTENT = "content"
        protected const val ARGS_BUTTON_TITLE = "title_button"
        protected const val ARGS_X_IN_TITLE = "x_in_title"
        protected const val ARGS_HIDE_TABBAR = "hide_tabbar"
        protected const val ARGS_CLOSE_WITHOUT_ANIMATION = "close_without_animation"
        /** true if links are inside the text */
        protected const val ARGS_CONTENT_HAS_LINKS = "content_has_links"

        /**
         * Unlike CloudPolicyInfoFragment.create, the close icon, hidden tab bar and closing
         * without animation are on by default here.
         */
        fun create(title: String?, // optional
                   content: String, // mandatory
                   xInTitle: Boolean = true,
                   hideTabbar: Boolean = true,
                   closeWithoutAnimation: Boolean = true,
                   contentHasLinks: Boolean = false,
                   buttonTitle: String = ""): LegalInfoFragment {
            return LegalInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_TITLE, title)
                    putString(ARGS_CONTENT, content)
                    putBoolean(ARGS_X_IN_TITLE, xInTitle)
                    putBoolean(ARGS_HIDE_TABBAR, hideTabbar)
                    putBoolean(ARGS_CLOSE_WITHOUT_ANIMATION, closeWithoutAnimation)
                    putBoolean(ARGS_CONTENT_HAS_LINKS, contentHasLinks)
                    putString(ARGS_BUTTON_TITLE, buttonTitle)
                }
            }
        }
    }
}

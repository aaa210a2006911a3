/*
 * Defines the abstract contract for an activity that hosts four tab pages. Subclasses manage each
 * tab's child fragments, tab bar visibility, swiping, selection and per-tab enabling. The only
 * state kept here is one optional back-press listener, which subclasses read through getListener.
 */
package com.torvatec.connride.ui.tabfragment

import com.torvatec.connride.ui.BaseActivity

abstract class TabFragmentContainer : BaseActivity() {

    enum class TabPage {
        TAB_PAGE_STATUS,

        TAB_PAGE_MAP_V2,

        TAB_PAGE_ACTIVITY,

        TAB_PAGE_MORE
    }

    abstract val currentTab: TabPage

    abstract fun setChildFragments(tabPage: TabPage, childFragments: List<TabChildFragment>)

    abstract fun getTabFragment(tabPage: TabPage): TabChildFragment?

    abstract fun setTabFragment(tabPage: TabPage, childFragment: TabChildFragment)

    abstract fun replaceTabFragment(tabPage: TabPage, childFragment: TabChildFragment)

    abstract fun setTabBarVisible(isVisible: Boolean)

    abstract fun setSwipeEnabled(enabled: Boolean)

    abstract fun selectTab(tabPage: TabPage)

    abstract fun setTabEnabled(tabPage: TabPage, isEnabled: Boolean)

    interface TabBackPressListener {
        fun handleBackPress(): Boolean
    }

    /**
     * Holds at most one listener, and setListener replaces any earlier one. Because the parameter
     * is non-null, setListener cannot clear it back to null.
     */
    private var listener: TabBackPressListener? = null

    protected fun getListener(): TabBackPressListener? {
        return listener
    }

    fun setListener(listener: TabBackPressListener) {
        this.listener = listener
    }
}

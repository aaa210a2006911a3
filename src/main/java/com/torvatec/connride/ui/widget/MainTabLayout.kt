/*
 * Shows four icon-only tabs (home, map, trips and more) bound to a ViewPager. setupWithPager
 * builds one TabContainerFragment per tabTypes entry in the same order, installs them through a
 * FragmentPagerAdapter and links the pager. It then replaces each tab's view with a tinted
 * ImageView. updateMoreTabBell can switch the more tab to bell icons and marks it with
 * BellTag.tag. The listener from getBellOnTabSelectedListener then swaps between the selected and
 * unselected bell icon on tagged tabs. The icon loop and moreTabIndex both rely on tabTypes
 * matching the fragment order of buildTabs.
 */
package com.torvatec.connride.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.ui.status.StatusFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.google.android.material.tabs.TabLayout

class MainTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        TabLayout(context, attrs, defStyleAttr)
{
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Applied only to the plain icons; the bell icons are created without a tint list.
     */
    private val iconTint = ResourcesCompat.getColorStateList(resources, ColorRes.tab_icon_tint, context.theme)

    private val tabTypes = arrayOf(TabType.HOME, TabType.MAP, TabType.TRIPS, TabType.MORE)
    /**
     * Index 3 with the current array; updateMoreTabBell reaches the more tab through this
     * position.
     */
    private val moreTabIndex = tabTypes.indexOf(TabType.MORE)

    private fun buildTabs(): List<TabContainerFragment> =
            listOf(
                    TabContainerFragment().apply { setRootChild(StatusFragment()) },
                    TabContainerFragment().apply { setRootChild(MapTabFragmentV2()) },
                    TabContainerFragment().apply {
                        setRootChild(ActivityFragment.newInstance(
                                ActivityFragment.ActivityTabType.RECORDED))
                    },
                    TabContainerFragment().apply { setRootChild(MoreFragment()) }
            )

    private fun applyTabIcons() {
        for ((i, value) in tabTypes.withIndex()) {
            // Tabs exist only after setupWithViewPager has created them from the adapter, so this
            // must run after it; a null tab is skipped.
            getTabAt(i)?.customView = createTabIcon(value, iconTint)
        }
    }

    private fun createTabIcon(type: TabType, list: ColorStateList? = null): ImageView {
        return ImageView(context).apply {
            setImageDrawable(AppCompatResources.getDrawable(context, type.icon))
            scaleType = ImageView.ScaleType.FIT_CENTER
            // A null list clears any tint, so the bell drawables keep their own colours.
            drawable.setTintList(list)
        }
    }

    /**
     * Returns the tab container at the given index, or null while no pager is set up.
     */
    fun getTabItem(index: Int): TabContainerFragment? = pagerAdapter?.getItem(index)

    /**
     * Sets the viewpager of this view
     */
    fun setupWithPager(pager: ViewPager?, supportFragmentManager: FragmentManager) {
        // Each call builds new fragments and a new adapter. A null pager drops the adapter, after
        // which getTabItem returns null.
        if (pager != null) {
            val items = buildTabs()
            pagerAdapter = TabPagerAdapter(supportFragmentManager, items)
            pager.adapter = pagerAdapter
            super.setupWithViewPager(pager)
            applyTabIcons()
        } else {
            pagerAdapter = null
            super.setupWithViewPager(pager)
        }
    }

    /**
     * Updates the more tab with a notification bell
     *
     * @param showBell True if you want to show the bell
     * @param selected True if the more tab is selected
     */
    fun updateMoreTabBell(showBell: Boolean, selected: Boolean) {
        // selected must match the tab's current state, because later changes are handled only by
        // the bell listener, and only for tabs tagged here. Clearing the bell removes the tag, so
        // that listener leaves the tab alone again.
        if (showBell) {
            getTabAt(moreTabIndex)?.let { tab ->
                tab.tag = BellTag.tag
                tab.customView = null
                if (selected) {
                    tab.customView = createTabIcon(TabType.MORE_WITH_BELL_SELECTED)
                } else {
                    tab.customView = createTabIcon(TabType.MORE_WITH_BELL_UNSELECTED)
                }
            }
        } else {
            getTabAt(moreTabIndex)?.let { tab ->
                tab.tag = null // no bell
                tab.customView = null
                tab.customView = createTabIcon(TabType.MORE, iconTint)
            }

        }
    }

    /**
     * The returned listener is not registered here; it takes effect only once the caller adds it
     * to this layout. Reselection keeps the current icon.
     */
    fun getBellOnTabSelectedListener(): OnTabSelectedListener {
        return object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                if (tab?.tag == BellTag.tag) {
                    tab?.customView = null
                    tab?.customView = createTabIcon(TabType.MORE_WITH_BELL_SELECTED)
                }
            }

            override fun onTabUnselected(tab: Tab?) {
                if (tab?.tag == BellTag.tag) {
                    tab?.customView = null
                    tab?.customView = createTabIcon(TabType.MORE_WITH_BELL_UNSELECTED)
                }
            }

            override fun onTabReselected(tab: Tab?) {
                // no need to handle this
            }
        }
    }

    /**
     * FragmentPagerAdapter for the tab host
     *
     */
    private inner class TabPagerAdapter(
            fragmentManager: FragmentManager,
            private val tabItems: List<TabContainerFragment>
    ) : FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int = tabItems.size
        override fun getItem(position: Int): TabContainerFragment = tabItems[position]
        /**
         * No titles, so the tabs show only the custom icons.
         */
        override fun getPageTitle(position: Int): CharSequence? = null
    }

    /**
     * Each entry holds a drawable resource id. The first four match tabTypes, and the two bell
     * entries are used only for the more tab.
     */
    private enum class TabType(val icon: Int) {
        HOME(DrawableRes.ic_tab_home),
        MAP(DrawableRes.ic_tab_map),
        TRIPS(DrawableRes.ic_tab_trips),
        MORE(DrawableRes.ic_tab_more),
        MORE_WITH_BELL_SELECTED(DrawableRes.ic_tab_more_bell_selected),
        MORE_WITH_BELL_UNSELECTED(DrawableRes.ic_tab_more_bell_unselected)
    }
}

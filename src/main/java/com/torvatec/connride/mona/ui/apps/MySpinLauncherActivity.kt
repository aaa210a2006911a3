/*
 * Hosts the two app tabs in a ViewPager whose tab strip is built from the pager's page titles.
 * Back presses go first to the visible tab's child fragment manager. A filter screen opened inside
 * a tab is therefore closed before the activity itself handles back.
 */
package com.torvatec.connride.mona.ui.apps

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.feature.mona.databinding.MySpinLauncherActivityBinding

class MySpinLauncherActivity : AppCompatActivity() {
    private lateinit var binding: MySpinLauncherActivityBinding

    override fun onBackPressed() {
        // The cast holds because onCreate always installs a TabsPagerAdapter, and binding is set
        // there before any back press can arrive.
        val tabsAdapter = binding.viewPager.adapter as TabsPagerAdapter
        val currentFragment = tabsAdapter.instantiateItem(binding.viewPager, binding.viewPager.currentItem) as Fragment
        val childFm = currentFragment.childFragmentManager
        // For example, the filter screen from the available-apps tab sits on its child back stack;
        // back pops it and keeps the activity open.
        if (childFm.backStackEntryCount > 0) {
            childFm.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, MonaLayoutIds.MYSPIN_APPS_ACTIVITY)
        binding.viewPager.adapter = TabsPagerAdapter(supportFragmentManager)
        // Tab labels come from TabsPagerAdapter.getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Two fixed tabs: position 0 shows installed apps and position 1 shows available apps. getItem
     * returns the same instances; onBackPressed asks instantiateItem for the fragment the pager holds.
     */
    private inner class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val tabs: MutableList<Pair<Fragment, CharSequence>> = mutableListOf()

        /**
         * Both tab fragments and their titles are created once, when the adapter is built.
         * getString works here because this is an inner class of the activity.
         */
        init {
            val myspinInstalledTabs = MySpinInstalledAppsFragment.newInstance()
            val mySpinAppsTab = MySpinAvailableAppsFragment.newInstance()
            tabs.add(Pair<Fragment, CharSequence>(myspinInstalledTabs, getString(MonaStringIds.APPS_INSTALLED)))
            tabs.add(Pair<Fragment, CharSequence>(mySpinAppsTab, getString(MonaStringIds.APPS)))
        }

        override fun getItem(position: Int): Fragment {
            return tabs[position].first
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].second
        }
    }
}

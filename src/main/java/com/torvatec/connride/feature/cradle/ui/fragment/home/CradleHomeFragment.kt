/*
 * Runs the cradle home screen: a ViewPager2 of cards, one for each visible HomeScreenItems entry,
 * beside a left icon menu that tracks the selected page. The selected page's item opens as a child
 * fragment. Swiping is off, so MMC keys, click overlays and the menu move pages, and the shown
 * code clamps each move to the card range before calling setCurrentItem. Each page selection runs
 * pageChangeCallback, which updates the menu and arrow tints and, away from the navigation page,
 * asks the navigation card to pause its map. Key, touch and MMC-availability listeners are
 * attached in onResume and detached in onPause, so input reaches the screen only while it is
 * resumed.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.home

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.cradle.CradleAnimRes
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.cnrd.feature.cradle.databinding.CradleMainBinding2
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.CradleBikeInfoFragment
import com.torvatec.connride.feature.cradle.ui.fragment.conhub.LandscapeConHubFragment
import com.torvatec.connride.feature.cradle.ui.fragment.developer.DeveloperKeyFragment
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleBikeInfoCardFragment
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleConhubCardFragment
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleHomeCardFragment
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleHomeCardNavigationFragment
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleHomeCardRidesFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.fragment.rides.CradleTripSelectionFragment
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.persistence.settings.DeveloperSettings
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.abs

@ExperimentalUnsignedTypes
class CradleHomeFragment : ChildFragmentHost() {

    /**
     * Inflated in onCreateView; CradleHomeLeftMenu reads it through its own getter, so it must be
     * set before setupMenu runs.
     */
    internal lateinit var binding: CradleMainBinding2

    private lateinit var leftMenu: CradleHomeLeftMenu
    /**
     * Position of the NAVIGATION card in visibleItems and cardFragments; stays 0 until
     * onCreateView has scanned the list.
     */
    private var navigationIndex = 0

    /**
     * Read once when the fragment is constructed, so changing the setting only affects fragments
     * created afterwards.
     */
    private val developerMode = DeveloperSettings.isDeveloperOptionsVisible()

    /**
     * Forwards each swipe event from CradleTouchController to the root view as a touch event.
     */
    private val touchListener = CradleTouchController.SwipeListener { event, _ ->
        binding.root.dispatchTouchEvent(event)
    }

    /**
     * Enum order is page and menu order; only DEVELOPER is conditional, so the other four entries
     * are always present.
     */
    internal val visibleItems: List<HomeScreenItems> = HomeScreenItems.values().filter { enum ->
        enum != HomeScreenItems.DEVELOPER || developerMode
    }

    /**
     * Built eagerly, one card per visible item in the same order, so a pager position indexes both
     * lists.
     */
    internal val cardFragments: List<CradleHomeCardFragment> = visibleItems.map {
        when (it) {
            HomeScreenItems.NAVIGATION -> {
                CradleHomeCardNavigationFragment.newInstance(it)
            }
            HomeScreenItems.BIKE_INFO -> {
                CradleBikeInfoCardFragment.newInstance(it)
            }
            HomeScreenItems.CONNECTIVITY_HUB -> {
                CradleConhubCardFragment.newInstance(it)
            }
            HomeScreenItems.RIDES -> {
                CradleHomeCardRidesFragment.newInstance(it)
            }
            else -> {
                CradleHomeCardFragment.newInstance(it)
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            leftMenu.selectPosition(position)
            with (binding) {
                // The top arrow is lit while a later page exists and the end arrow while an
                // earlier one does; with five cards, page 4 dims the top arrow and page 0 dims the
                // end arrow.
                tintArrow(topIcon, position < visibleItems.lastIndex)
                tintArrow(endIcon, position > 0)
            }
            // Runs whenever a page other than the navigation page is selected, which covers
            // leaving it by any number of steps.
            if (abs(position - navigationIndex) >= 1) {
                (cardFragments[navigationIndex] as? CradleHomeCardNavigationFragment)?.schedulePauseMap()
            }
        }
    }

    private val mmcKeyListener = object : MmcInputController.Listener {
        override fun onMmcKey(mmcKey: MmcKey, source: MmcSource, repeat: Int) {
            // repeat moves that many pages at once, DOWN backwards and UP forwards, clamped at the
            // ends; e.g. UP with repeat 3 on page 1 of 5 lands on page 4. RIGHT opens the selected
            // item and other keys are ignored.
            when (mmcKey) {
                MmcKey.DOWN -> movePages(-repeat)
                MmcKey.UP -> movePages(repeat)
                MmcKey.RIGHT -> openSelectedItem()
                else -> return
            }
        }
    }

    /**
     * Swaps the left indicator drawable whenever MMC input availability changes.
     */
    private val mmcAvailableObserver = Observer<Boolean> { mmcAvailable ->
        updateLeftMenuBackground(mmcAvailable)
    }

    /**
     * Null until the left menu's first pre-draw pass has measured the item list.
     */
    val leftMenuIndicatorSize get() = leftMenu.indicatorSize

    private inner class CardPagerAdapter(f: Fragment) :
        FragmentStateAdapter(f) {
        override fun getItemCount() = cardFragments.size

        /**
         * Hands out the prebuilt card for that position rather than a new fragment, so pager
         * position and card list index match.
         */
        override fun createFragment(position: Int) = cardFragments[position]
    }

    /**
     * Horizontal space taken by startIcon: its layout width plus left and right margins, a real
     * size only when that width is a fixed pixel value rather than a match or wrap constant.
     */
    val viewWidthWithMargins: Int
        get() {
            with(binding) {
                with(startIcon.layoutParams as ConstraintLayout.LayoutParams) {
                    return width + leftMargin + rightMargin
                }
            }
        }

    /**
     * Bound to bottomContainer; steps one page back, stopping at page 0.
     */
    private fun onUpClick(view: View?) {
        movePages(-1)
    }

    /**
     * Bound to topBar; steps one page forward, stopping at the last page.
     */
    private fun onDownClick(view: View?) {
        movePages(1)
    }

    /**
     * Every card shares this handler, so tapping any card opens the item of the page currently
     * selected.
     */
    private fun onCardNavClick(view: View?) {
        openSelectedItem()
    }

    private fun onSelectClick(view: View?) {
        openSelectedItem()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CradleMainBinding2.inflate(inflater)
        binding.apply {
            lifecycleOwner = viewLifecycleOwner
            pager.run {
                adapter = CardPagerAdapter(this@CradleHomeFragment)
                // Keeps every card attached off screen, so paging never recreates one.
                offscreenPageLimit = cardFragments.size
                // Pages change only through setCurrentItem from keys, clicks and the menu.
                isUserInputEnabled = false
                // Lets card content draw outside its own bounds.
                clipChildren = false
                clipToPadding = false
                registerOnPageChangeCallback(pageChangeCallback)
            }
            leftMenu = CradleHomeLeftMenu(this@CradleHomeFragment)
            // setupMenu reads binding through this fragment, so it must follow the inflate above.
            leftMenu.setupMenu()

            // Arrow area overlays for up/down and OK
            bottomContainer.setOnClickListener(this@CradleHomeFragment::onUpClick)
            topBar.setOnClickListener(this@CradleHomeFragment::onDownClick)
            cardFragments.forEach { it.setClickListener(this@CradleHomeFragment::onCardNavClick) }
            startIcon.setOnClickListener(this@CradleHomeFragment::onSelectClick)

            // Page index used to pause the map when another page is selected.
            visibleItems.forEachIndexed { index, item ->
                if (item == HomeScreenItems.NAVIGATION) {
                    navigationIndex = index
                }
            }
        }
        return binding.root
    }

    private fun tintArrow(imageView: ImageView, enabled: Boolean) {
        imageView.imageTintList = ColorStateList.valueOf(
            resources.getColor(
                if (enabled) {
                    CradleColorRes.arrowEnabled
                } else {
                    CradleColorRes.arrowDisabled
                },
                null
            )
        )
    }

    /**
     * Adds direction to the current page and clamps into the card range; e.g. page 3 plus 2 with
     * five cards becomes 4.
     */
    private fun movePages(direction: Int) = binding.pager.let {
        it.setCurrentItem((it.currentItem + direction).coerceIn(cardFragments.indices))
    }

    /**
     * Called by the left menu; out-of-range positions snap to the first or last card.
     */
    internal fun selectPage(position: Int) {
        binding.pager.setCurrentItem(position.coerceIn(cardFragments.indices))
    }

    /**
     * Commits the fragment through ChildFragmentHost, passing the same enter and exit animations
     * twice.
     */
    private fun replaceFragment(fragment: Fragment) = commitChildFragment(
        fragment,
        CradleAnimRes.enter,
        CradleAnimRes.exit,
        CradleAnimRes.enter,
        CradleAnimRes.exit
    )

    /**
     * Looks up the item by pager position, which works because visibleItems and cardFragments
     * share indices.
     */
    internal fun openSelectedItem() {
        when (visibleItems[binding.pager.currentItem]) {
            HomeScreenItems.NAVIGATION -> {
                val navCard = cardFragments.first { it.itemType == HomeScreenItems.NAVIGATION }
                // The navigation card's footer clickability gates opening; when it isn't clickable
                // nothing happens.
                if (navCard.binding.footerLayout.isClickable) {
                    replaceFragment(CradleNavigationFragment.newInstance())
                }
            }
            HomeScreenItems.BIKE_INFO -> replaceFragment(CradleBikeInfoFragment.create())
            HomeScreenItems.CONNECTIVITY_HUB -> replaceFragment(LandscapeConHubFragment())
            HomeScreenItems.RIDES -> replaceFragment(CradleTripSelectionFragment())
            HomeScreenItems.DEVELOPER -> replaceFragment(DeveloperKeyFragment())
        }
    }

    /**
     * Only called from onResume and the observer, while the fragment is attached as requireContext
     * needs.
     */
    private fun updateLeftMenuBackground(available: Boolean) {
        binding.menuLeftIndicator.background = ContextCompat.getDrawable(
            requireContext(),
            if (available) {
                DrawableRes.menuIndicatorMmcAvailable
            } else {
                DrawableRes.menuIndicatorMmcUnavailable
            }
        )
    }

    override fun onPause() {
        // Undoes each registration made in onResume, so no key, touch or availability callback
        // reaches a paused screen.
        MmcInputController.removeListener(mmcKeyListener)
        CradleTouchController.removeListener(touchListener)
        LinMmcInputAvailability.availableState.removeObserver(mmcAvailableObserver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        CradleTouchController.addListener(touchListener)
        MmcInputController.addListener(mmcKeyListener)
        LinMmcInputAvailability.availableState.observe(this, mmcAvailableObserver)
        // Applies the current state at once, treating a null value as unavailable.
        updateLeftMenuBackground(LinMmcInputAvailability.availableState.value == true)
    }


    companion object {
        fun newInstance() = CradleHomeFragment()
    }
}

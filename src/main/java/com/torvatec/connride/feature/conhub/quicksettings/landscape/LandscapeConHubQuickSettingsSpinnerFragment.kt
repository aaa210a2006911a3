/*
 * Base for quick-settings screens that present choices as a vertical ViewPager2 spinner.
 * Subclasses supply the page items and react to a chosen position. inflateViewPager must run
 * first, because it creates the binding, adapter, page transformers and page callback that
 * everything else reads. While the page scrolls, the page at the reported position is marked
 * selected. The chosen position is tracked and forwarded to onPageChosen only while the fragment
 * is resumed and visible and not in cradle simulation.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import com.torvatec.cnrd.feature.conhub.ConHubDimens
import tracking.QuickSettingsTracking
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.conhub.databinding.ConHubSpinnerBinding
import com.torvatec.connride.feature.cradle.CradleSimulation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

internal abstract class LandscapeConHubQuickSettingsSpinnerFragment : BasePermissionExplanationActivity() {
    /**
     * The pending delayed call. runThrottled cancels and replaces it on every call.
     */
    private var throttleJob: Job? = null

    /**
     * Set in inflateViewPager. scrollPage checks isInitialized, and the transformers read it while
     * laying out pages.
     */
    lateinit var viewPagerBinding: ConHubSpinnerBinding

    abstract fun getPageItems(): List<SpinnerItem>

    abstract fun onPageChosen(position: Int)

    private fun inCradleSimulation() = key() in CradleSimulation.withSelectedTheme

    private val slideTransformer = ViewPager2.PageTransformer { page, position ->
        val pageTranslationY = position * -(viewPagerBinding.viewPager.measuredHeight - resources.getDimensionPixelOffset(ConHubDimens.settingsDimen))
        page.translationY = pageTranslationY
    }

    private val zpTransformer = ViewPager2.PageTransformer { page, position ->
        val scale = 1f / (1 + 0.5f * abs(position))
        page.scaleY = scale
        page.scaleX = scale
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Only the item at the reported position is marked selected, and this repeats on every
            // scroll frame.
            getPageItems().forEachIndexed { index, pageItem ->
                pageItem.setSelected(index == position)
            }
        }

        override fun onPageSelected(position: Int) {
            if (!isResumed || !isVisibleToUser || inCradleSimulation()) return
            QuickSettingsTracking.trackPageSelected(tracker.trackingKey, position)
            onPageChosen(position)
        }
    }

    override fun scrollPage(amount: Int) {
        if (!::viewPagerBinding.isInitialized) return
        with(viewPagerBinding.viewPager) {
            val pages = getPageItems()
            // Clamped to valid page indices. Example: with 3 pages, current item 2 and amount +3,
            // the pager stays on 2.
            currentItem = (currentItem + amount).coerceIn(pages.indices)
        }
    }

    override fun inflateViewPager(inflater: LayoutInflater) {
        viewPagerBinding = ConHubSpinnerBinding.inflate(inflater, containerBinding.container, true)
        with(viewPagerBinding.viewPager) {
            adapter = PagerAdapter(requireActivity())
            // Neighbouring pages stay built, and drawing is not clipped, so the shifted and scaled
            // pages above and below remain visible.
            offscreenPageLimit = 3
            clipChildren = false
            clipToPadding = false
            orientation = ViewPager2.ORIENTATION_VERTICAL

            val composite = CompositePageTransformer()
            composite.addTransformer(slideTransformer)
            composite.addTransformer(zpTransformer)
            setPageTransformer(composite)

            registerOnPageChangeCallback(pageChangeListener)
        }
    }

    /**
     * Debounces calls. Each call cancels the pending job and starts a new delay, so with calls at
     * 0 and 150 ms only the second runs, at 350 ms. Because the job runs on lifecycleScope, it is
     * cancelled when the fragment is destroyed.
     */
    fun runThrottled(function: () -> Unit, delayTime: Long = 200L) {
        throttleJob?.cancel()
        throttleJob = lifecycleScope.launch {
            delay(delayTime)
            function()
        }
    }

    /**
     * Item count and fragments both come from getPageItems. Every SpinnerItem is cast to Fragment,
     * so an item that isn't one makes createFragment throw ClassCastException.
     */
    protected inner class PagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount() = getPageItems().size

        override fun createFragment(position: Int) = getPageItems()[position] as Fragment
    }
}

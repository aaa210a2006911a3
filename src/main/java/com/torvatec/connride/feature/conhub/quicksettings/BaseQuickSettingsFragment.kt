/*
 * Hosts a device's quick-settings pages in a ViewPager2 whose pages overlap and shrink away from
 * the center, and reflects the device's scan and connection state. Subclasses supply the page
 * fragments and react to visibility and page changes. State set through DeviceController can
 * arrive before the view exists, so view work waits until binding is initialized. onCreateView
 * then applies that state and registers the scroll callback that fades each page's text.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.conhub.ConHubDimens
import com.torvatec.cnrd.feature.conhub.DrawableIds
import com.torvatec.cnrd.feature.conhub.binding.ConHubPagerBinding
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.controller.DeviceController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import kotlin.math.abs

@ExperimentalUnsignedTypes
abstract class BaseQuickSettingsFragment(var device: ConHubDeviceEntity) : Fragment(), DeviceController {

    lateinit var binding: ConHubPagerBinding

    override fun getStatus(): ConHubDeviceStatus = device.status

    private var connected: Boolean = false

    private var scanning: Boolean = false

    /**
     * Holds the last visibility reported to subclasses, so onVisibilityChanged fires only on a
     * change and not on every setConnected call.
     */
    private var wasVisible: Boolean = false

    /**
     * Provide the pages to the pager
     */
    abstract val pages: List<InfoTextFragment>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = ConHubPagerBinding.inflate(inflater).also {
            it.lifecycleOwner = viewLifecycleOwner

            it.btnPrevious.setOnClickListener(::onPreviousClicked)
            it.btnNext.setOnClickListener(::onNextClicked)
        }

        setupPager()

        // Applies the scanning state that setScanning may have recorded before the view existed.
        updateBackground()

        // Send update events for current page
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)

        return binding.root
    }

    private fun onPreviousClicked(@Suppress("UNUSED_PARAMETER") ignored: View) = setTitleResId(-1)

    private fun onNextClicked(@Suppress("UNUSED_PARAMETER") ignored: View) = setTitleResId(1)

    override fun getMacAddress(): String = device.macAddress

    override fun setScanning(scanning: Boolean) {
        this.scanning = scanning
        updateBackground()
    }

    override fun setConnected(connected: Boolean) {
        this.connected = connected
        updateVisibleState()
    }

    /**
     * Example: setConnected(true) after a disconnect makes isUserVisible true, which differs from
     * wasVisible, so onVisibilityChanged runs once; a repeated setConnected(true) does nothing.
     */
    private fun updateVisibleState() {
        val visible = isUserVisible()
        if (visible != wasVisible) {
            wasVisible = visible
            onVisibilityChanged()
        }
    }

    open fun isUserVisible() = connected

    abstract fun onVisibilityChanged()

    abstract fun onPageChanged(position: Int)

    override fun startScan() {
        BleConnectionController.startScan()
    }

    private fun updateBackground() {
        // Make sure binding is available
        if (!::binding.isInitialized) return

        binding.container.background = createBackground()
    }

    private fun createBackground(): Drawable? = ResourcesCompat.getDrawable(
            resources,
            if (isSelected()) DrawableIds.selectedBackground else DrawableIds.unselectedBackground,
            null)

    open fun isSelected() = scanning

    /**
     * Adds the argument to the current page index and clamps the result to the page indices. With
     * 4 pages, 3 plus 1 clamps to 3 and 0 minus 1 stays at 0.
     */
    override fun setTitleResId(titleResId: Int) {
        if (!::binding.isInitialized) return

        with(binding.pager) {
            currentItem = (currentItem + titleResId).coerceIn(pages.indices)
        }
    }

    private fun setupPager() {
        with(binding.pager) {
            adapter = PageAdapter(requireActivity())

            // Keep off-screen pages alive
            offscreenPageLimit = 3

            // Don't clip so we can actually see the touching pages
            clipChildren = false
            clipToPadding = false

            // Use a transformer to create the overlap
            val compositePageTransformer = CompositePageTransformer()
            // Offset runs before scale. Each page moves along Y by minus (pager height minus
            // settingsDimen) times its position, so with a 600 px pager and a 200 px dimension the
            // page at position 1 shifts 400 px up.
            compositePageTransformer.addTransformer(offsetTransformer)
            compositePageTransformer.addTransformer(scaleTransformer)
            setPageTransformer(compositePageTransformer)
        }
    }

    /**
     * Transform pages to overlap
     */
    private val offsetTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
        page.translationY = -(binding.pager.measuredHeight - resources.getDimensionPixelOffset(ConHubDimens.settingsDimen)) * position
    }

    /**
     * Transform pages to scale down. Make the center pages be bigger
     */
    private val scaleTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
        val scaleFactor = 1f / (1f + abs(position) * 0.5f)
        // The scale is 1 / (1 + |position| × 0.5): the centered page stays at 1, pages at ±1
        // shrink to about 0.67 and pages at ±2 shrink to 0.5.
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // When the pager is settled, the current page gets completion 0 (active color) and every
        // other page gets 1. At offset 0.25 the current page gets 0.25 and the next page gets
        // 0.75, which InfoTextFragment turns into 0.5 and fully inactive.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            pages.forEachIndexed { index, page ->
                page.updateTextColor(
                        when (index) {
                            position -> positionOffset
                            position + 1 -> 1f - positionOffset
                            else -> 1f
                        }
                )
            }

        }

        override fun onPageSelected(position: Int) {
            // Page selections are not passed to subclasses while the fragment is not user-visible,
            // which by default means while disconnected.
            if (!isUserVisible()) return
            onPageChanged(position)
        }
    }

    protected inner class PageAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int = pages.size

        /**
         * Returns the same instances held in pages, so the color updates in the scroll callback
         * reach the fragments the pager shows.
         */
        override fun createFragment(position: Int): Fragment = pages[position]
    }
}

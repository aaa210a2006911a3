/*
 * Shows a device-specific series of guideline pages in a pager and returns a result to the caller
 * when the user leaves it. The pages come from the view model for the device type read from the
 * launch intent. The next button, swipes and MMC keys all move through the same currentPage field,
 * which is clamped to the page range. Moving forward past the last page completes the guideline
 * and returns the device type, while LEFT on the first page cancels. The key listener and
 * availability observer are attached in onResume and detached in onPause, so input is only handled
 * while the screen is in the foreground.
 */
package com.torvatec.connride.feature.cradle.ui.activity

import adapter.GuidelinePagerAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.GuidelineActivityBinding
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.GuidelinePage
import com.torvatec.connride.ui.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.standalone.KoinComponent
import service.JacketCommandService
import settings.CradleSettingsRepository
import viewmodel.GuidelineViewModel
import java.util.logging.Logger

class LandscapeDeviceConnectionGuidelineActivity : BaseActivity(), KoinComponent {

    private val logger = Logger.getLogger("LandscapeDeviceConnectionGuidelineActivity")

    private lateinit var binding: GuidelineActivityBinding
    private val viewModel: GuidelineViewModel by viewModels()
    /**
     * Filled once in onCreate, and only when a device type was supplied. When it stays empty,
     * lastIndex is -1, so isLastPage is true from the start and the first forward step completes
     * the guideline.
     */
    private val pages = mutableListOf<GuidelinePage>()

    private var deviceType: String? = null

    private var currentPage: Int = 0
    private var mmcAvailable: Boolean = false
    private var dialog: AlertDialog? = null

    private val mmcController: JacketCommandService
        get() = getKoin().get<JacketCommandService>()

    /**
     * Forwards the pager's position to onPageSelected, so swipes update currentPage just as key
     * and button navigation do.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            this@LandscapeDeviceConnectionGuidelineActivity.onPageSelected(position)
        }
    }

    /**
     * Added in onResume and removed in onPause, so MMC keys are ignored while the activity is in
     * the background.
     */
    private val inputListener: MmcInputController.MmcInputListener =
        MmcInputController.MmcInputListener { mmcKey, source, index -> handleMmcKey(mmcKey, source, index) }

    private fun setupPager() {
        binding.pager.adapter = GuidelinePagerAdapter(pages)
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)

        val tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout, binding.pager,
            ::configureTab
        )
        tabLayoutMediator.attach()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Nothing to configure per tab.
    }

    /**
     * A method which returns whether we currently are on the first page.
     * This is the case when the [currentPage] is equal to 0.
     *
     * @return true, if and only if we currently are on the first page.
     * false otherwise.
     */
    private fun isFirstPage(): Boolean {
        return (currentPage == 0)
    }

    /**
     * A method which returns whether we currently are on the last page.
     * This is the case when the [currentPage] is at least [pages].lastIndex.
     *
     * @return true, if and only if we currently are on the last page.
     * false otherwise.
     */
    private fun isLastPage(): Boolean {
        return (currentPage >= pages.lastIndex)
    }

    private fun handleMmcKey(mmcKey: MmcKey, source: MmcSource, index: Int) {
        // While the dialog is visible, only RIGHT gets through, so LEFT cannot leave or cancel
        // behind it.
        if (dialog?.isShowing == true && mmcKey != MmcKey.RIGHT) {
            // Ignore all keys except RIGHT while the dialog is shown
            return
        }
        when (mmcKey) {
            // LEFT on page 0 cancels the guideline. Otherwise it steps back one page, for example
            // from 2 to 1, with a smooth scroll.
            MmcKey.LEFT -> {
                if (isFirstPage()) {
                    finishWithResult(RESULT_CANCELED)
                    return
                }
                val pager = binding.pager
                setCurrentPage(currentPage - 1)
                pager.setCurrentItem(currentPage, true)
            }
            MmcKey.RIGHT -> goToNextPage()
            else -> return
        }
    }

    private fun onNextClicked(view: View) {
        goToNextPage()
    }

    /**
     * A setter for our [currentPage] property which takes an additional
     * precaution of checking our [value] to not be less than zero or
     * greater than [pages].lastIndex.
     *
     * @param value The value which should be set as our new [currentPage]
     */
    private fun setCurrentPage(value: Int) {
        // Clamps the value to the valid page range. With four pages, lastIndex is 3, so 5 becomes
        // 3 and -1 becomes 0.
        currentPage = value.coerceIn(0, pages.lastIndex)
    }

    /**
     * The next button switches between accent and inactive colours, and both arrow hints are
     * hidden entirely when disabled.
     */
    private fun updateArrows(enabled: Boolean) {
        binding.nextButton.setBackgroundColor(
            applicationContext.getColor(
                if (enabled) R.color.guideline_accent else R.color.guideline_inactive
            )
        )
        binding.nextButton.setTextColor(
            applicationContext.getColor(
                if (enabled) R.color.guideline_on_accent else R.color.guideline_accent
            )
        )
        binding.leftArrow.visibility = if (enabled) android.view.View.VISIBLE else android.view.View.GONE
        binding.arrowRight.visibility = if (enabled) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * Called from the availability observer whenever the MMC state changes. It keeps the flag and
     * the arrow hints in step.
     */
    private fun updateMmcAvailable(available: Boolean) {
        mmcAvailable = available
        updateArrows(available)
    }

    private fun onPageSelected(position: Int) {
        // Keeps currentPage in line with the pager after a swipe, so the next key or button press
        // moves on from the page actually shown.
        setCurrentPage(position)
    }

    private fun completeGuideline() {
        // Only the MMC device type turns the MMC controller on before the result is returned.
        if (deviceType == CradleSettingsRepository.mmcDeviceType()) {
            mmcController.setMmcEnabled(true)
        }
        finishWithResult(RESULT_OK)
    }

    private fun goToNextPage() {
        // Forward navigation from the last page finishes the guideline instead of paging. For
        // example, with four pages, going forward from index 3 completes it, while from index 1 it
        // moves to index 2.
        if (isLastPage()) {
            completeGuideline()
            return
        }
        val pager = binding.pager
        // currentPage is set before setCurrentItem is called. The page callback then stores the
        // same value again, which leaves it unchanged.
        setCurrentPage(currentPage + 1)
        pager.setCurrentItem(currentPage, true)
    }

    private fun finishWithResult(result: Int) {
        // A successful result carries the device type in the same bundle form that createArguments
        // builds, so the caller can read ARG_DEVICE_TYPE back. If no device type is present, the
        // activity finishes without setting a result.
        if (result == RESULT_OK) {
            deviceType?.let {
                setResult(result, Intent().putExtras(createArguments(it)))
            } ?: return finish()
        } else {
            setResult(result)
        }

        finish()
    }

    private val mmcAvailability = Observer<Boolean> { updateMmcAvailable(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.guideline_activity)
        binding.lifecycleOwner = this

        // From API 33 the typed getSerializableExtra overload is used. Older versions use the
        // untyped call with a safe cast, which yields null for a missing or non-String extra.
        deviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
            ARG_DEVICE_TYPE,
            String::class.java
        ) as String?
        else intent.getSerializableExtra(ARG_DEVICE_TYPE) as? String

        // If the intent carried no device type, the pager is still set up, but with an empty page
        // list.
        deviceType?.also {
            val loadedPages = viewModel.loadPages(it, applicationContext)
            pages.clear()
            pages += loadedPages
        }
        setupPager()

        binding.nextButton.setOnClickListener(::onNextClicked)
    }

    override fun onPause() {
        super.onPause()
        MmcInputController.MmcInputRegistry.removeListener(inputListener)
        // Both the registry listener and the observer are removed here, mirroring onResume, so
        // resuming again does not register them twice.
        LinMmcInputAvailability.availableState.removeObserver(mmcAvailability)
    }

    private fun hideSystemUi() {
        // Enables sticky immersive mode.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onResume() {
        super.onResume()

        // Immersive fullscreen flags are reapplied each time the activity resumes.
        hideSystemUi()

        MmcInputController.MmcInputRegistry.addListener(inputListener)
        // The LiveData observer is bound to this activity's lifecycle and is also removed
        // explicitly in onPause.
        LinMmcInputAvailability.availableState.observe(this, mmcAvailability)
    }

    companion object {

        private const val ARG_DEVICE_TYPE = "ARG_DEVICE_TYPE"

        /**
         * Creates the necessary arguments bundle for this activity.
         *
         * @param device The type of the device which we should show the guideline for.
         *
         * @return A [Bundle] with the arguments to be used with this activity.
         */
        fun createArguments(device: String): Bundle {
            // Uses the same key that onCreate reads, and the same bundle goes back to the caller
            // on success.
            return bundleOf(ARG_DEVICE_TYPE to device)
        }
    }
}

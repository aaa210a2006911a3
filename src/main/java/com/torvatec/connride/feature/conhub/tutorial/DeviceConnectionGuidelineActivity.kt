/*
 * Shows a full-screen, step-by-step connection tutorial for one device type, read from the
 * launching intent's "ARG_DEVICE_TYPE" extra. The view model builds the list of pages. A
 * ViewPager2 with an unlabeled tab strip displays them. The page index flows from the pager
 * callback, the Next button or the back handler into setCurrentPage, which updates the progress
 * bar, button text and skip visibility. Finishing marks the guideline done in a per-device service
 * resolved from Koin, then returns RESULT_OK with the same device-type bundle, while cancel
 * returns RESULT_CANCELED.
 */
package com.torvatec.connride.feature.conhub.tutorial

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.conhub.databinding.ActivityDeviceConnectionGuidelineBinding
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.GuidelinePage
import com.torvatec.connride.ui.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torvatec.connride.ui.binding.animateProgress
import com.torvatec.connride.feature.hud.HudSessionController
import adapter.GuidelinePagerAdapter
import viewmodel.GuidelineViewModel
import jacket.JacketCommandService
import connection.DeviceConnectionService
import org.koin.standalone.KoinComponent
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import resources.LayoutIds

/**
 * Resolves its feature services lazily through KoinComponent instead of receiving them from the
 * caller.
 */
internal class DeviceConnectionGuidelineActivity : BaseActivity(), KoinComponent {

    private lateinit var binding: ActivityDeviceConnectionGuidelineBinding

    private val viewModel: GuidelineViewModel by viewModels()

    private var deviceType: ConHubDeviceType? = null

    /**
     * Zero-based index of the shown page. It is kept in step with the pager so that Next, the
     * progress bar and the last-page checks agree.
     */
    private var currentPage: Int = 0

    /**
     * Filled once in onCreate from the view model. It is passed by reference to the pager adapter,
     * so it must not be changed after setupPager.
     */
    private val pages = arrayListOf<GuidelinePage>()

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = setCurrentPage(position)
    }

    /**
     * Back steps to the previous page. On the first page it finishes without setting a result.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (binding.viewPager.currentItem > 0) {
                binding.viewPager.currentItem = binding.viewPager.currentItem - 1
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because feature requests after content is set are rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, LayoutIds.DEVICE_CONNECTION_GUIDELINE)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // API 33 added a typed getSerializableExtra. Older versions need the untyped call and a
        // safe cast, which yields null on a wrong type.
        deviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("ARG_DEVICE_TYPE", ConHubDeviceType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("ARG_DEVICE_TYPE") as? ConHubDeviceType
        }

        deviceType?.let { device ->
            viewModel.setDeviceType(device)
            binding.title = getString(ConHubStrings.GUIDELINE_TITLE_FORMAT, getString(device.typeNameResId))
            pages.clear()
            pages.addAll(viewModel.buildPages(device, applicationContext))
        }

        setupPager()
        restorePage(savedInstanceState)
        // Each page is worth 100 progress units. With 4 pages the max is 400, and updateUi
        // animates to 200 on page index 1, so the bar shows half.
        binding.progressBar.max = pages.size * 100
        binding.nextButton.setOnClickListener {
            handleNextClick()
        }

        binding.cancelButton.setOnClickListener {
            cancelAndFinish()
        }

        // The headset gets its own fixed label. Other devices get a format string with their type
        // name.
        binding.skipTutorial.text = if (deviceType?.typeNameResId == ConHubStrings.COM_HEADSET_TYPE_NAME) {
            getString(ConHubStrings.COMPLETE_COM_HEADSET_BUTTON)
        } else {
            getString(ConHubStrings.COMPLETE_BUTTON_FORMAT, getDeviceTypeName())
        }

        binding.skipTutorial.setOnClickListener {
            completeGuidelineForDevice()
        }

        onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    /**
     * Records completion through the service that owns the chosen device type, then returns
     * RESULT_OK. A null or unlisted type records nothing.
     */
    private fun completeGuidelineForDevice() {
        // Mark the guideline as completed for the selected device type
        when (deviceType) {
            ConHubDeviceType.HUD -> getHudFeature().setGuidelineCompleted(true)
            ConHubDeviceType.CRADLE -> getDeviceConnectionService().setCradleCompleted(true)
            ConHubDeviceType.JACKET -> getJacketFeature().setTutorialCompleted(true)
            ConHubDeviceType.LIN2BLE -> getDeviceConnectionService().setLin2BleCompleted(true)
            ConHubDeviceType.COMHEADSET -> {
                getComHeadsetCalls().isAccessoryGuidelineCompletedForComDevice = true
                // The headset flow also sends the user to the system Bluetooth screen before this
                // activity finishes.
                openBluetoothSettings()
            }
            else -> {} // No action needed for other device types
        }
        finishWithResult(Activity.RESULT_OK)
    }

    private fun openBluetoothSettings() {
        val intent = android.content.Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("KEY_CURRENT_PAGE", currentPage)
    }

    override fun onDestroy() {
        // Detaches the callback so the pager stops calling back into this destroyed activity.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    /**
     * Gives an empty string when no device type was supplied, so format strings still get an
     * argument.
     */
    private fun getDeviceTypeName() = deviceType?.let { getString(it.typeNameResId) }.orEmpty()

    override fun onResume() {
        super.onResume()
        // Immersive mode is reapplied on every resume, for example after coming back from
        // Bluetooth settings.
        hideSystemUi()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun setupPager() {
        binding.viewPager.adapter = GuidelinePagerAdapter(pages)
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
        // The mediator creates one tab per adapter page. Its tabs act only as position dots.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs carry no label
    }

    /**
     * Uses >= so an index past the end still counts as last. With 3 pages, index 2 is last.
     */
    private fun isLastPage() = currentPage >= pages.lastIndex
    
    private fun handleNextClick() {
        if (deviceType?.typeNameResId == ConHubStrings.COM_HEADSET_TYPE_NAME && isLastPage()) {
            completeGuidelineForDevice()
        } else if (isLastPage()) {
            completeGuidelineForDevice()
        } else {
            // currentPage is advanced first so the UI updates at once. The pager's onPageSelected
            // then reports the same position and recomputes the same state.
            setCurrentPage(currentPage + 1)
            binding.viewPager.setCurrentItem(currentPage, true)
        }
    }

    private fun setCurrentPage(value: Int) {
        // Clamps into the valid page range so a stray position cannot push progress or labels past
        // the last page.
        currentPage = value.coerceIn(0, pages.lastIndex)
        updateUi()
    }

    private fun updateUi() {
        // Animates over 400 ms to the end of the current page's 100-unit slice.
        binding.progressBar.animateProgress((currentPage + 1) * 100, 400L)

         binding.nextButton.text = getInstructionText()

        // Hide the skip button on the last page
        binding.skipTutorial.visibility = if (isLastPage()) View.INVISIBLE else View.VISIBLE
    }

    private fun getInstructionText() =
        if (deviceType?.typeNameResId == ConHubStrings.COM_HEADSET_TYPE_NAME && isLastPage()) {
            getString(ConHubStrings.GUIDELINE_COM_HEADSET_LAST_PAGE)
        } else if (isLastPage()) {
            getString(ConHubStrings.GUIDELINE_DONE_FORMAT, getDeviceTypeName())
        } else {
            getString(ConHubStrings.GUIDELINE_NEXT)
        }

    private fun cancelAndFinish() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    private fun finishWithResult(result: Int) {
        // Set result to indicate whether guideline was completed
        if (result == Activity.RESULT_OK) {
            // Return the device type
            val type = deviceType
            // Only a known device type produces result extras. Otherwise the activity finishes
            // with no result set.
            if (type != null) {
                setResult(result, Intent().putExtras(buildArguments(type)))
            } else {
                finish()
                return
            }
        } else {
            // Canceled
            setResult(result)
        }
        finish()
    }

    private fun restorePage(savedInstanceState: Bundle?) {
        // Only runs when the activity is recreated. The saved index defaults to 0.
        savedInstanceState?.run {
            val pageNumber = getInt("KEY_CURRENT_PAGE", 0)
            // Posting delays the jump until after the pager's current layout pass. The
            // non-animated move still fires onPageSelected, which resyncs currentPage.
            binding.viewPager.post {
                binding.viewPager.setCurrentItem(pageNumber, false)
            }
        }
    }
    
    /**
     * Each of these getters resolves its service from the Koin container on every call.
     */
    private fun getHudFeature(): HudSessionController {
        return getKoin().get()
    }
    
    private fun getJacketFeature(): JacketCommandService {
        return getKoin().get()
    }

    private fun getComHeadsetCalls(): IComHeadsetCalls {
        return getKoin().get()
    }

    private fun getDeviceConnectionService(): DeviceConnectionService {
        return getKoin().get()
    }

    companion object {
        /**
         * Uses the same "ARG_DEVICE_TYPE" key that onCreate reads. The bundle serves both as
         * launch arguments and as the RESULT_OK extras.
         */
        fun buildArguments(deviceType: ConHubDeviceType) = bundleOf("ARG_DEVICE_TYPE" to deviceType)
    }
}

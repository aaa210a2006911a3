/*
 * Shows the guideline pages from the view model in a full-screen ViewPager2, with a progress bar,
 * a tab title and a next/finish button. currentPage follows the pager: positions passed to the
 * callback's c go through setCurrentPage, and the next button moves currentPage forward before
 * scrolling the pager to it. Finishing on the last page or skipping marks the tutorial completed
 * through JacketCommandService and returns RESULT_OK. Cancel returns RESULT_CANCELED and marks
 * nothing.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.conhub.fragment.settings.jacket.databinding.JacketFeatureGuidelineBinding
import com.torvatec.connride.ui.BaseActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.torvatec.connride.ui.binding.animateProgress
import adapter.GuidelinePagerAdapter
import jacket.JacketCommandService
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import resources.LayoutIds
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class JacketFeatureGuidelineActivity : BaseActivity(), KoinComponent {

    private lateinit var binding: JacketFeatureGuidelineBinding

    private val viewModel: JacketFeatureGuidelineViewModel by viewModels()

    // Resolved from Koin on every access
    private val tutorialSettings: JacketCommandService
        get() = get()

    private val pages = ArrayList<GuidelinePage>()
    /**
     * Kept within 0..pages.lastIndex by setCurrentPage, so pages must not be empty: an empty list
     * has lastIndex -1, and coerceIn(0, -1) throws.
     */
    private var currentPage = 0

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        // Sends the pager position through setCurrentPage, so the progress bar and button text
        // follow the pager too.
        override fun onPageSelected(position: Int) {
            setCurrentPage(position)
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        // Steps back one page, and on page 0 finishes without calling setResult.
        override fun handleOnBackPressed() {
            with(binding.viewPager) {
                if (currentItem > 0) {
                    currentItem--
                } else {
                    this@JacketFeatureGuidelineActivity.finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView<JacketFeatureGuidelineBinding>(this, LayoutIds.jacketFeatureGuideline)
            .also {
                it.lifecycleOwner = this
                it.viewModel = viewModel
            }

        // Clearing first means pages holds exactly the view model's list.
        pages.clear()
        pages += viewModel.guidelinePages

        setupViewPager()
        // Runs after setupViewPager so the pager already has its adapter when the saved page is
        // applied.
        restoreCurrentPage(savedInstanceState)

        // Each page adds 100 progress units. With 3 pages the max is 300, and updateUi fills to
        // (index + 1) * 100.
        binding.progressBar.max = pages.size * 100

        binding.nextButton.setOnClickListener {
            goToNextPage()
        }
        binding.cancelButton.setOnClickListener {
            cancelTutorial()
        }
        binding.skipTutorial.setOnClickListener {
            completeTutorial()
        }

        onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the immersive flags come back after the activity returns to the
        // foreground.
        hideSystemUi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_PAGE, currentPage)
    }

    override fun onDestroy() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    private fun setupViewPager() {
        binding.viewPager.run {
            adapter = GuidelinePagerAdapter(pages)
            registerOnPageChangeCallback(pageChangeListener)

            TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, position ->
                val page = pages[position]
                if (position == currentPage) {
                    binding.tabTitle = getString(ConHubStrings.guidelineTabTitle, getString(page.titleRes))
                }
            }.attach()
        }
    }

    private fun restoreCurrentPage(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val pageToRestore = savedInstanceState.getInt(KEY_CURRENT_PAGE, 0)

            // Posted, so the non-animated jump runs after this setup pass. A missing key falls
            // back to page 0.
            binding.viewPager.post {
                binding.viewPager.setCurrentItem(pageToRestore, false)
            }
        }
    }

    private fun goToNextPage() {
        if (isLastPage()) {
            completeTutorial()
        } else {
            binding.viewPager.run {
                // Uses the clamped currentPage as the scroll target. From page 0 of 3, currentPage
                // becomes 1 and the pager animates to item 1.
                setCurrentPage(currentPage + 1)
                setCurrentItem(currentPage, true)
            }
        }
    }

    /**
     * For a single page, 0 >= 0 holds, so the next button completes right away.
     */
    private fun isLastPage() = currentPage >= pages.lastIndex

    private fun setCurrentPage(value: Int) {
        currentPage = value.coerceIn(0, pages.lastIndex)
        updateUi()
    }

    private fun updateUi() {
        binding.progressBar.animateProgress((currentPage + 1) * 100, PROGRESS_ANIMATION_DURATION)

        binding.tabTitle = getString(ConHubStrings.guidelineTabTitle, getString(pages[currentPage].titleRes))

        binding.nextButton.setText(getString(if (isLastPage()) ConHubStrings.guidelineFinish else ConHubStrings.guidelineNext))

        // INVISIBLE keeps the button's layout space, so the other views don't shift on the last
        // page.
        binding.skipTutorial.visibility =
            if (isLastPage()) View.INVISIBLE else View.VISIBLE
    }

    private fun completeTutorial() {
        // Only this path records completion. Cancel and back leave the setting as it was.
        tutorialSettings.setTutorialCompleted(true)
        finishWithResult(RESULT_OK)
    }

    private fun cancelTutorial() = finishWithResult(RESULT_CANCELED)

    private fun finishWithResult(result: Int) {
        // The result is set before finish() so that it goes out with the closing activity.
        setResult(result)
        finish()
    }

    companion object {
        private const val KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE"

        private const val PROGRESS_ANIMATION_DURATION = 400L
    }
}

/*
 * Shows the what's-new onboarding step as a ViewPager of four static pages, each a
 * WhatsNewPageFragment with an icon and a text. The page list is the single source for the child
 * fragments, the step's weight and the header text, and PageChangeListener calls showPage so that
 * the shared state follows the visible page. Continue and back presses move the pager one page at
 * a time and pass to the flow only at either end. Each resume of the step records a fixed version
 * string as the shown onboarding version.
 */
package com.torvatec.connride.ui.onboarding.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.R
import com.torvatec.connride.databinding.WhatsNewBinding
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.ui.onboarding.FragmentViewModel
import com.torvatec.connride.ui.onboarding.OnboardingFragment
import org.koin.android.ext.android.inject

class WhatsNewOnboardingFragment : OnboardingFragment() {

    data class WhatsNewPage(
        @StringRes val titleResId: Int,
        @StringRes val descriptionResId: Int,
        @DrawableRes val iconResId: Int,
        @StringRes val textResId: Int
    )

    companion object {
        private val pageList: List<WhatsNewPage> = listOf(
            WhatsNewPage(
                R.string.whats_new_page_1_title, R.string.whats_new_description, R.drawable.whats_new_page_1_icon, R.string.whats_new_page_1_text
            ),
            WhatsNewPage(
                R.string.whats_new_page_2_title, R.string.whats_new_description, R.drawable.whats_new_page_2_icon, R.string.whats_new_page_2_text
            ),
            WhatsNewPage(
                R.string.whats_new_page_3_title, R.string.whats_new_description, R.drawable.whats_new_page_3_icon, R.string.whats_new_page_3_text
            ),
            WhatsNewPage(
                R.string.whats_new_page_4_title, R.string.whats_new_description, R.drawable.whats_new_page_4_icon, R.string.whats_new_page_4_text
            )
        )

        /**
         * The step profile reads this list to decide whether the step is needed.
         */
        val pages: List<WhatsNewPage>
            get() = pageList
    }

    class WhatsNewState : FragmentViewModel() {
        /**
         * Starts as null, and showPage then fills it with the current page's description string
         * resource.
         */
        val pageIndex = MutableLiveData<Int?>(null)
    }

    private val state = WhatsNewState().apply {
        // The header text stays empty until showPage sets the first page's title during
        // onCreateView.
        headerText.value = null
        buttonText.value = R.string.whats_new_button_text

        headerVisible.value = true
        progressVisible.value = true
        buttonVisible.value = true
        buttonEnabled.value = true
        currentSubPage.value = 0
    }

    private lateinit var binding: WhatsNewBinding
    override val fragmentViewModel get() = state

    /**
     * The weight equals the page count, which is four here.
     */
    override val weight: Int = pageList.size

    private val settings: IAppSettings by inject()

    /**
     * Only the visible page fragment is moved to the resumed state, and the others stay started.
     */
    private class WhatsNewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            showPage(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WhatsNewBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = state
        }

        val pageItems = buildPageItems()
        val viewPager = binding.viewPager
        viewPager.adapter = WhatsNewPagerAdapter(childFragmentManager, pageItems)
        viewPager.addOnPageChangeListener(PageChangeListener())

        // The indicator is only meaningful with two or more pages, so a single page hides it.
        if (pageItems.size > 1) {
            binding.pageIndicator.setupWithViewPager(viewPager, true)
        } else {
            binding.pageIndicator.visibility = View.GONE
        }

        // onPageSelected fires only when the page changes, so the initial page is pushed into the
        // state here.
        showPage(viewPager.currentItem)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This is written on every resume, not only the first one.
        settings.onboardingShownVersionName = "4.0.1"
    }

    private fun showPage(position: Int) {
        val item = pageList
        // Positions past the end of the list are ignored, and the state stays unchanged.
        if (position < item.size) {
            state.apply {
                headerText.value = item[position].titleResId
                state.pageIndex.value = item[position].descriptionResId
                currentSubPage.value = position
            }
        }
    }

    private fun buildPageItems(): List<WhatsNewPageFragment> {
        return pageList.map { page ->
            WhatsNewPageFragment.newInstance(
                page.iconResId,
                page.textResId
            )
        }
    }

    override fun handlesBackPress(): Boolean
        {
            return binding.viewPager.run {
                val pagerAdapter = adapter
                when {
                    // Without an adapter the pager is not moved and the press is not consumed.
                    pagerAdapter == null -> {
                        false
                    }
                    // A back press on page 2 goes to page 1 and is consumed; on page 0 it returns
                    // false so that the flow handles it.
                    currentItem > 0 -> {
                        currentItem -= 1
                        true
                    }
                    else -> false
                }
            }
        }

    override fun blocksContinue(): Boolean {
        return binding.viewPager.run {
            val pagerAdapter = adapter
            when {
                pagerAdapter == null -> {
                    false
                }
                // With four pages, continue on indices 0 to 2 advances the pager and blocks the
                // flow; on index 3 the check 3 < 3 fails, so the flow may continue.
                currentItem < pagerAdapter.count - 1 -> {
                    currentItem += 1
                    true
                }
                else -> false
            }
        }
    }
}

/*
 * Shows one onboarding page: newInstance stores the page number in the arguments bundle, and
 * onCreateView reads it back to pick the matching entry from two string arrays.
 */
package com.torvatec.connride.feature.hud.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.hud.databinding.HudOnboardingFragmentBinding
import com.torvatec.connride.R

/**
 * One page of the HUD onboarding: the title and text of its index (0 to 6).
 */
class HudOnboardingPageFragment : Fragment() {

    /**
     * requireArguments throws if the fragment was made without arguments, so pages should be
     * created through newInstance.
     */
    private val index: Int
        get() = requireArguments().getInt(ARG_PAGE_INDEX)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: HudOnboardingFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_hud_onboarding, container, false)
        // The same index picks both title and text, so the two arrays need the same order and at
        // least index + 1 entries each, or the lookup throws.
        binding.pageTitle.text = resources.getStringArray(R.array.hud_onboarding_titles)[index]
        binding.pageText.text = resources.getStringArray(R.array.hud_onboarding_texts)[index]
        return binding.root
    }

    companion object {

        private const val ARG_PAGE_INDEX = "arg_page_index"

        fun newInstance(index: Int): HudOnboardingPageFragment = HudOnboardingPageFragment().apply {
            // The number goes into arguments rather than a field because the framework restores a
            // fragment's arguments when it recreates it.
            arguments = Bundle().apply { putInt(ARG_PAGE_INDEX, index) }
        }
    }
}

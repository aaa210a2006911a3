/*
 * Shows one onboarding page, with a text and an animated image picked by the index that
 * newInstance stores in the fragment's arguments. Indices 1 to 4 select the matching string and
 * raw resources. Any other index, including missing arguments, falls back to page 1.
 */
package com.torvatec.connride.feature.cradle.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleGifBinding

class OnboardingPageFragment : Fragment() {

    private lateinit var binding: CradleGifBinding

    private val index: Int?
        get() = arguments?.getInt(ARG_ONBOARDING_INDEX)

    private val titleResId: Int
        get() = when (index) {
            1 -> R.string.cradle_onboarding_1
            2 -> R.string.cradle_onboarding_2
            3 -> R.string.cradle_onboarding_3
            4 -> R.string.cradle_onboarding_4
            else -> R.string.cradle_onboarding_1
        }

    private val iconResId: Int
        get() = when (index) {
            1 -> R.raw.cradle_onboarding_1
            2 -> R.raw.cradle_onboarding_2
            3 -> R.raw.cradle_onboarding_3
            4 -> R.raw.cradle_onboarding_4
            else -> R.raw.cradle_onboarding_1
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The layout is inflated without the container, so the layout_ attributes on its root are
        // not applied.
        binding = CradleGifBinding.inflate(inflater)

        binding.textView.text = getString(titleResId)
        binding.gifImageView.setGif(iconResId)

        return binding.root
    }

    companion object {

        private const val ARG_ONBOARDING_INDEX = "arg_onboarding_index"

        /**
         * The index lives in the arguments bundle, so it survives when the fragment is recreated.
         */
        fun newInstance(index: Int): OnboardingPageFragment = OnboardingPageFragment().also {
            it.arguments = Bundle().also { it.putInt(ARG_ONBOARDING_INDEX, index) }
        }
    }
}

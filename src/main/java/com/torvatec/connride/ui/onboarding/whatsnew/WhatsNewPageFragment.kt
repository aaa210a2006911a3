/*
 * Shows a single what's-new page, made of an image and a text, both given as resource ids.
 * newInstance stores the ids in the fragment arguments and onCreateView reads them back, so the
 * page can be rebuilt from its arguments alone.
 */
package com.torvatec.connride.ui.onboarding.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.torvatec.connride.databinding.WhatsNewPageBinding
import com.torvatec.connride.ui.binding.TextBindingAdapters

class WhatsNewPageFragment : Fragment() {

    companion object {
        private const val ARG_IMAGE_RESOURCE = "arg_image_resource"
        private const val ARG_INFO_TEXT = "arg_info_text"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment WhatsNewPageFragment.
         */
        @JvmStatic
        fun newInstance(@DrawableRes imageResId: Int, @StringRes infoTextResId: Int): WhatsNewPageFragment {
            // The framework keeps fragment arguments across recreation, which a constructor
            // parameter would not survive.
            return WhatsNewPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_IMAGE_RESOURCE, imageResId)
                    putInt(ARG_INFO_TEXT, infoTextResId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WhatsNewPageBinding.inflate(inflater, container, false)

        // With no arguments the inflated views are left as they are, and a missing key reads as 0
        // from getInt.
        arguments?.let { args ->
            args.getInt(ARG_IMAGE_RESOURCE).run {
                binding.imageView.setImageResource(this)
            }

            args.getInt(ARG_INFO_TEXT).run {
                // The string id is resolved here, and the text is passed on to
                // TextBindingAdapters.
                TextBindingAdapters.setText(binding.descriptionView, getString(this))
            }
        }

        return binding.root
    }
}

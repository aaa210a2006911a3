/*
 * Shows a text view whose content is a name passed in at construction. The name travels in the
 * fragment's arguments bundle, so it survives re-creation, and the inflated layout is handed to
 * the base class, which builds the returned content view.
 */
package com.torvatec.connride.mona.ui.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.feature.mona.databinding.CoreFragmentBinding
import com.torvatec.connride.mona.ui.base.MonaBaseFragment

class DummyFragment : MonaBaseFragment() {

    companion object {
        private const val ARG_NAME = "com.torvatec.connride.mona.ui.core.DummyFragment.ARG_NAME"

        fun newInstance(name: String) = DummyFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_NAME, name)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = CoreFragmentBinding.inflate(inflater, container, false)
        // If the arguments are absent, the text is set to null.
        binding.text.text = arguments?.getString(ARG_NAME)

        return super.inflateContentView(inflater, container, savedInstanceState, binding.root)
    }

}

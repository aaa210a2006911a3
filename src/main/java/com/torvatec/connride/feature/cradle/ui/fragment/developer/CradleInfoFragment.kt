/*
 * Shows cradle info through data binding: the inflated layout gets a CradleInfoViewModel bound to
 * it, and the view model observes only between onResume and onPause, using the view lifecycle
 * owner. Back presses and taps on the first image both leave the screen through handleBackPress.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.torvatec.cnrd.feature.cradle.databinding.CradleIconsBinding2
import com.torvatec.connride.feature.cradle.viewmodels.CradleInfoViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment

@ExperimentalUnsignedTypes
class CradleInfoFragment : TabChildFragment() {
    companion object {
        fun newInstance(): CradleInfoFragment {
            return CradleInfoFragment()
        }
    }

    private lateinit var viewModel: CradleInfoViewModel
    private lateinit var binding: CradleIconsBinding2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        this.binding = CradleIconsBinding2.inflate(inflater)
        // Tying the binding to the view lifecycle stops its LiveData updates when the view is
        // destroyed, even if the fragment instance lives on.
        this.binding.lifecycleOwner = this@CradleInfoFragment.viewLifecycleOwner
        // Scoped to this fragment through ViewModelProvider(this), so it outlives a configuration
        // change of the fragment.
        this.viewModel = ViewModelProvider(this)[CradleInfoViewModel::class.java]
        this.binding.viewModel = this.viewModel

        return this.binding.root
    }

    override fun handleBackPress(): Boolean {
        // Returning true marks the back press as consumed after navigating back.
        navigateBackInternal(true)
        return true
    }

    override fun onPause() {
        this.viewModel.stopObserving()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.viewModel.observe(this.viewLifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding.firstImage.setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        handleBackPress()
    }
}

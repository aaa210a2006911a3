/*
 * Shows a developer tab of polled headset status values, bound through data binding to
 * ComPolledStatusCommandsViewModel. onCreateView inflates the binding. onViewCreated attaches the
 * view lifecycle owner and the view model. It then collects the view model's properties flow while
 * the view is at least started and passes each value back into updateComHeadsetProperties.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.torvatec.connride.ui.tabfragment.BaseTabFragment

import java.util.logging.Logger

import kotlinx.coroutines.launch

import org.koin.android.viewmodel.ext.android.viewModel

class PolledStatusCommandsFragment : BaseTabFragment() {
    private val LOGGER = Logger.getLogger("PolledStatusCommandsFragment")

    internal val viewModel by viewModel<ComPolledStatusCommandsViewModel>()
    private lateinit var binding: ComHeadsetPolledStatusCommandsFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ComHeadsetPolledStatusCommandsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return, so no updates are handled while the view is stopped. A null flow means
            // nothing is collected.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.comHeadsetPropertiesStateFlow?.collect {
                    viewModel.updateComHeadsetProperties(it)
                }
            }
        }
    }
}

/*
 * Shows a list of scanned intercom devices in a RecyclerView, fed by the activity-scoped
 * ComSettingsViewModel. onCreateView inflates the binding and hands it the view model for data
 * binding. onViewCreated then installs the layout manager and adapter, and only after that
 * registers the observer, which pushes each new device list into the adapter.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import org.koin.android.viewmodel.ext.android.sharedViewModel
import java.util.logging.Logger

class ComIntercomScanFragment : BaseTabFragment() {
    private val LOGGER = Logger.getLogger("ComIntercomScanFragment")

    /**
     * activityViewModel resolves one instance shared with the hosting activity, so other fragments
     * of that activity see the same scan list.
     */
    private val viewModel: ComSettingsViewModel by sharedViewModel()
    private lateinit var binding: ComheadsetIntercomScanDevFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ComheadsetIntercomScanDevFragmentBinding.inflate(inflater, container, false)
        // Setting the lifecycle owner lets LiveData expressions in the layout update
        // automatically.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        return binding.root
    }

    @SuppressLint("HardwareIds")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.intercomDevicesRecyclerview.layoutManager = LinearLayoutManager(context)
        binding.intercomDevicesRecyclerview.adapter = ScannedIntercomDevicesAdapter(viewModel)

        initComHeadSetListeners()
    }

    private fun initComHeadSetListeners() {

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The cast
        // relies on the adapter installed in onViewCreated before this call.
        viewModel.intercomScannedDeviceList.observe(viewLifecycleOwner) { list ->
            val adapter = binding.intercomDevicesRecyclerview.adapter as ScannedIntercomDevicesAdapter
            adapter.updateIntercomDevices(list)
        }
    }
}

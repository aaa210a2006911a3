/*
 * Displays maintenance details and routes the user from them to the manuals screen or the dealer
 * services screen. After inflation, initBinding hands the view model to the layout, and observers
 * tied to the view lifecycle push child fragments when the view model fires its manuals or dealer
 * events. The same observers feed each maintenance value into the details view. The toolbar's
 * navigation button goes back, and the info button opens the maintenance dialog.
 */
package com.torvatec.connride.ui.maintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.EventObserver
import com.torvatec.connride.databinding.MaintenanceDetailsBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.livedata.observe
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.servicedealer.DealerServicesFragment
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Fragment support for Maintenance Details.
 */
class MaintenanceDetailsFragment : MaintenanceDetailsBaseFragment()  {

    @Suppress("unused")
    companion object {
        @JvmStatic
        fun newInstance(): MaintenanceDetailsFragment = MaintenanceDetailsFragment()
    }

    // view model

    private val viewModel: MaintenanceDetailsViewModel by viewModel()

    // view binding

    private lateinit var binding: MaintenanceDetailsBinding


    // Component Response Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = MaintenanceDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here, not in onCreateView, because viewLifecycleOwner only becomes valid once
        // the view exists.
        initBinding()
    }

    private fun initBinding() {
        // global layout functionality

        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked() }
        binding.infoButton.setOnClickListener { onInfoClicked() }

        // child navigation events

        viewModel.manualsEvent.observe(viewLifecycleOwner, EventObserver {
            pushChild(MaintenanceDetailsManualsFragment.newInstance())
        })
        viewModel.dealerEvent.observe(viewLifecycleOwner, EventObserver {
            // The dealer click is tracked before the dealer services screen is pushed.
            AnalyticsMessage.trackDealerServicesClicked()
            pushChild(DealerServicesFragment.createInstance())
        })

        // setting the data in the maintenance details view

        viewModel.maintenance.observe(viewLifecycleOwner) { maintenance ->
            binding.details.setData(maintenance)
        }
    }

    private fun onNavigationClicked() = navigateBack()

    private fun onInfoClicked() = showDealerDialog()

    private fun showDealerDialog() {
        // If the fragment is detached and context is null, nothing is shown.
        context?.let {
            DialogFactory.showMaintenanceDialog(it)
        }
    }
}

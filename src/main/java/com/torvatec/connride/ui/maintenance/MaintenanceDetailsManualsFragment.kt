/*
 * Inflates the manuals list and wires each of its three rows to forward, passing that row's URL
 * string, its own hint toggle and its ForwardType. forward asks the view model for the address for
 * the active bike. It then hands that address to the base fragment, either through its info popup
 * or straight to openForwardUrl.
 */
package com.torvatec.connride.ui.maintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.R
import com.torvatec.connride.maintenance.SettingsToggleOne
import com.torvatec.connride.maintenance.SettingsToggleThree
import com.torvatec.connride.maintenance.SettingsToggleTwo
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The manuals of the maintenance details: the owner's handbook, the accessories and the
 * installation instructions. A manual opens in the browser, after its hint popup unless the
 * rider chose not to see that hint again.
 */
class MaintenanceDetailsManualsFragment : MaintenanceDetailsBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MaintenanceDetailsManualsFragment = MaintenanceDetailsManualsFragment()
    }

    private val viewModel: MaintenanceDetailsManualsViewModel by viewModel()
    /**
     * These are three separate toggles, and each row reads only its own, so the hints are switched
     * one by one.
     */
    private val operatingManualHint by inject<SettingsToggleTwo>()
    private val accessoriesHint by inject<SettingsToggleOne>()
    private val installationHint by inject<SettingsToggleThree>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.maintenance_manualslist_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the layout lacks the row; isEnabled is read at click time, so
        // a toggle changed later counts on the next tap.
        view.requireViewById<View>(R.id.manual_operating).setOnClickListener {
            forward(R.string.maintenance_operating_manual_url, operatingManualHint.isEnabled, ForwardType.ForwardToOperatingManual)
        }
        view.requireViewById<View>(R.id.manual_accessories).setOnClickListener {
            forward(R.string.maintenance_accessories_manual_url, accessoriesHint.isEnabled, ForwardType.ForwardToOperatingManualAccessories)
        }
        view.requireViewById<View>(R.id.manual_installation).setOnClickListener {
            forward(R.string.maintenance_installation_manual_url, installationHint.isEnabled, ForwardType.ForwardToOperatingManualInstallation)
        }
    }

    private fun forward(urlRes: Int, showHint: Boolean, forwardType: ForwardType) {
        // The URL resource is resolved here; the view model then may append the bike's type as a
        // query.
        val url = viewModel.manualUrl(getString(urlRes))
        if (showHint) showInfoPopup(url, forwardType) else openForwardUrl(url, forwardType)
    }
}

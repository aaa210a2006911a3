/*
 * Shows a confirmation popup before sending the user to a manual or service portal page, then
 * opens that page in another app. In the popup, tapping OK tracks a visit event and opens the URL
 * with an ACTION_VIEW intent, and cancelling tracks a cancel event. The "don't show again"
 * checkbox writes the inverse of its state into the toggle preference tied to the forward type.
 * Subclasses call showInfoPopup, and openForwardUrl can also be called on its own to open the page
 * without the popup.
 */
package com.torvatec.connride.ui.maintenance

import android.content.Intent
import android.net.Uri
import android.view.View
import com.torvatec.connride.R
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.maintenance.SettingsToggleFour
import com.torvatec.connride.maintenance.SettingsToggleOne
import com.torvatec.connride.maintenance.SettingsToggleThree
import com.torvatec.connride.maintenance.SettingsToggleTwo
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.android.ext.android.inject

/**
 * Shows info popups for maintenance forwards, stores their "don't show again" choice and opens the forward URLs.
 */
open class MaintenanceDetailsBaseFragment : TabChildFragment() {

    /**
     * Each value selects a message string, a toggle preference and a pair of analytics events, so
     * a new value needs a branch in each of the four when blocks in this class.
     */
    enum class ForwardType {
        ForwardToOperatingManual, ForwardToOperatingManualAccessories,
        ForwardToOperatingManualInstallation, ForwardToServicePortal
    }

    // Operating manual preferences

    private val operatingManualPreference by inject<SettingsToggleTwo>()
    /**
     * The toggle class numbers do not follow the enum order: the operating manual uses
     * SettingsToggleTwo and the accessories manual uses SettingsToggleOne.
     */
    private val operatingManualAccessoriesPreference by inject<SettingsToggleOne>()
    private val operatingManualInstallationPreference by inject<SettingsToggleThree>()
    private val servicePortalPreference by inject<SettingsToggleFour>()

    /**
     * The fragment must be attached, because requireContext is used to resolve the message and
     * button texts.
     */
    fun showInfoPopup(url: String, forwardType: ForwardType) {
        // Building the dialog
        val dialog = PopupDialogFragment().apply {
            setHeaderVisible(true)
            setMessage(when (forwardType) {
                ForwardType.ForwardToOperatingManual -> this@MaintenanceDetailsBaseFragment.requireContext().getString(R.string.maintenance_forward_info_operating_manual)
                ForwardType.ForwardToOperatingManualAccessories -> this@MaintenanceDetailsBaseFragment.requireContext().getString(R.string.maintenance_forward_info_accessories)
                ForwardType.ForwardToOperatingManualInstallation -> this@MaintenanceDetailsBaseFragment.requireContext().getString(R.string.maintenance_forward_info_installation)
                ForwardType.ForwardToServicePortal -> this@MaintenanceDetailsBaseFragment.requireContext().getString(R.string.maintenance_forward_info_service_portal)
            })
            // Every change of the checkbox is written straight to the preference, so the state it
            // has when the popup closes is the one that stays stored.
            addCheckbox(this@MaintenanceDetailsBaseFragment.getString(R.string.SID_CE_CR_APP_DONT_SHOW_AGAIN), { _, checked ->
                onForwardCheckedChanged(forwardType, this@MaintenanceDetailsBaseFragment, checked)
            })
            // The OK button goes through onForwardClicked to openForwardUrl, which tracks a visit
            // and opens the URL.
            addButton(this@MaintenanceDetailsBaseFragment.requireContext().getString(R.string.SID_CE_CR_APP_OK_UPPERCASE), false, { view ->
                onForwardClicked(this@MaintenanceDetailsBaseFragment, url, forwardType, view)
            })
        }
        dialog.showInActivity()
        // Cancelling counts as a cancel event only; the URL is not opened.
        dialog.setCancelListener {
            when (forwardType) {
                ForwardType.ForwardToServicePortal -> AnalyticsMessage.trackServiceAppointmentCancelled()
                ForwardType.ForwardToOperatingManual -> AnalyticsMessage.trackOwnersHandbookCancelled()
                ForwardType.ForwardToOperatingManualAccessories -> AnalyticsMessage.trackAccessoriesInstructionsCancelled()
                ForwardType.ForwardToOperatingManualInstallation -> AnalyticsMessage.trackInstallationInstructionsCancelled()
            }
        }
    }

    /**
     * The stored value is the inverse of the checkbox: checking "don't show again" sets isEnabled
     * to false, and unchecking sets it back to true.
     */
    private fun onForwardCheckedChanged(forwardType: ForwardType, baseFragment: MaintenanceDetailsBaseFragment, checked: Boolean) {
        when(forwardType) {
            ForwardType.ForwardToOperatingManual -> baseFragment.operatingManualPreference.isEnabled = !checked
            ForwardType.ForwardToOperatingManualAccessories -> baseFragment.operatingManualAccessoriesPreference.isEnabled = !checked
            ForwardType.ForwardToOperatingManualInstallation -> baseFragment.operatingManualInstallationPreference.isEnabled = !checked
            ForwardType.ForwardToServicePortal -> baseFragment.servicePortalPreference.isEnabled = !checked
        }
    }

    private fun onForwardClicked(baseFragment: MaintenanceDetailsBaseFragment, destinationUrl: String, forwardType: ForwardType, view: View) {
        baseFragment.openForwardUrl(destinationUrl, forwardType)
    }

    /**
     * The visit is tracked before the intent is started, so it is recorded even if no app can open
     * the URI and startActivity throws ActivityNotFoundException.
     */
    fun openForwardUrl(url: String, forwardType: ForwardType) {
        // Write analytics here
        when (forwardType) {
            ForwardType.ForwardToServicePortal -> AnalyticsMessage.trackServiceAppointmentVisited()
            ForwardType.ForwardToOperatingManual -> AnalyticsMessage.trackOwnersHandbookVisited()
            ForwardType.ForwardToOperatingManualAccessories -> AnalyticsMessage.trackAccessoriesInstructionsVisited()
            ForwardType.ForwardToOperatingManualInstallation -> AnalyticsMessage.trackInstallationInstructionsVisited()
        }
        // Using a native intent to open the url
        with(Intent(Intent.ACTION_VIEW)) {
            // Uri.parse does not validate the string, so a malformed URL only fails when an
            // activity tries to resolve it.
            data = Uri.parse(url)
            startActivity(this)
        }
    }
}

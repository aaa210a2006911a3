/*
 * The push notifications' settings page (the feature list's page of FirebaseNotificationFeature):
 * whether this device is registered, switched on or off, and its push token; whether the list of
 * devices is active, and while it is, the button that opens the subscribed devices.
 */
package com.torvatec.connride.feature.notification.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.asLiveData
import com.torvatec.connride.R
import com.torvatec.connride.feature.notification.ui.registered_devices.SubscribedDevicesNotificationsListFragment
import com.torvatec.connride.feature.notification.ui.view.ActivateListOfDevicesViewModel
import com.torvatec.connride.feature.notification.ui.view.RegisterViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.android.viewmodel.ext.android.viewModel

class NotificationSettingsFragment : TabChildFragment() {

    /**
     * Both view models are resolved lazily through Koin on first access, which here is
     * onViewCreated; they outlive a view that is torn down and rebuilt.
     */
    private val viewModel: RegisterViewModel by viewModel()
    private val listOfDevicesViewModel: ActivateListOfDevicesViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.notification_settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must hold all four ids; a missing view fails here with a NullPointerException
        // instead of on first use.
        val registered = view.findViewById<Switch>(R.id.notification_registered_switch)!!
        val token = view.findViewById<TextView>(R.id.notification_token)!!
        // Observing with viewLifecycleOwner ends the observers when the view is destroyed, so a
        // rebuilt view does not stack a second set on the same switches.
        viewModel.registrationStatus.asLiveData().observe(viewLifecycleOwner) { registered.isChecked = it }
        viewModel.subscriptionStatus.asLiveData().observe(viewLifecycleOwner) { token.text = it }
        // A click listener, unlike a checked-change listener, does not fire when the observer
        // above sets isChecked, so the flow's update is not sent back to subscribe. When it does
        // fire, isChecked already holds the toggled value the rider asked for.
        registered.setOnClickListener { viewModel.subscribe(registered.isChecked) }
        val listOfDevices = view.findViewById<Switch>(R.id.notification_list_of_devices_switch)!!
        val subscribedDevices = view.findViewById<Button>(R.id.notification_subscribed_devices_button)!!
        listOfDevicesViewModel.activeListOfDevicesState.asLiveData().observe(viewLifecycleOwner) {
            listOfDevices.isChecked = it
            // GONE hides the button and frees its space while the list of devices is off.
            subscribedDevices.visibility = if (it) View.VISIBLE else View.GONE
        }
        listOfDevices.setOnClickListener { listOfDevicesViewModel.setActiveListOfDevices(listOfDevices.isChecked) }
        subscribedDevices.setOnClickListener { pushChild(SubscribedDevicesNotificationsListFragment.create()) }
    }
}

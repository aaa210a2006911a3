/*
 * The push notifications' settings page (the feature list's page of FirebaseNotificationFeature):
 * whether this device is registered, switched on or off, and its push token.
 */
package com.torvatec.connride.feature.notification.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.asLiveData
import com.torvatec.connride.R
import com.torvatec.connride.feature.notification.ui.view.RegisterViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.android.viewmodel.ext.android.viewModel

class NotificationSettingsFragment : TabChildFragment() {

    private val viewModel: RegisterViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.notification_settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val registered = view.findViewById<Switch>(R.id.notification_registered_switch)!!
        val token = view.findViewById<TextView>(R.id.notification_token)!!
        viewModel.registrationStatus.asLiveData().observe(viewLifecycleOwner) { registered.isChecked = it }
        viewModel.subscriptionStatus.asLiveData().observe(viewLifecycleOwner) { token.text = it }
        registered.setOnClickListener { viewModel.subscribe(registered.isChecked) }
    }
}

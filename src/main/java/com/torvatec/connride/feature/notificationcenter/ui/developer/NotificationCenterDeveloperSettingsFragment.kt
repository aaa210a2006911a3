/*
 * Shows a developer screen whose binding gets the settings view model, and shows a debug toast
 * each time that view model reports a created notification. onCreateView builds the binding and
 * ties it to the view lifecycle, and onViewCreated then subscribes to the result events with the
 * same owner, so the observation ends when the view is destroyed.
 */
package com.torvatec.connride.feature.notificationcenter.ui.developer

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.EventObserver
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import org.koin.android.viewmodel.ext.android.viewModel

class NotificationCenterDeveloperSettingsFragment : TabChildFragment() {

    private val viewModel: NotificationCenterDeveloperSettingsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding = NotificationCenterDeveloperSettingsBinding.inflate(inflater, container, false).apply {
            // Using the view lifecycle stops layout updates once the view is destroyed, even while
            // the fragment itself stays alive.
            lifecycleOwner = this@NotificationCenterDeveloperSettingsFragment.viewLifecycleOwner
            viewModel = this@NotificationCenterDeveloperSettingsFragment.viewModel
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.resultLiveData.observe(viewLifecycleOwner, EventObserver {
            Handler(Looper.getMainLooper()).post {
                ToastMessage.show("Notification created", type = ToastMessageService.ToastMessageType.DEBUG_MESSAGE)
            }
        })

    }

}

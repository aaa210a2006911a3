/*
 * Hosts a Compose screen of subscribed devices inside a view-binding layout and answers its view
 * model's events by pushing child fragments. The view model is fetched lazily from the container
 * on first use, so one instance serves the fragment. The binding exists only between onCreateView
 * and onDestroyView. onViewCreated starts two collectors and then sets the compose content, and
 * every onResume asks the view model to re-check notification permission.
 */
package com.torvatec.connride.feature.notification.ui.registered_devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.databinding.FragmentSubscribedDevicesNotificationsListBinding
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

/**
 * The [SubscribedDevicesNotificationsListFragment] shows the devices that this phone is subscribed to for notifications.
 */
class SubscribedDevicesNotificationsListFragment : BaseTabFragment() {
    /**
     * Null outside the view's lifetime and cleared in onDestroyView, so the fragment does not hold
     * on to a destroyed view hierarchy.
     */
    private var binding: FragmentSubscribedDevicesNotificationsListBinding? = null
    val viewModel: SubscribedDevicesNotificationListViewModelImpl by lazy<SubscribedDevicesNotificationListViewModelImpl>(
        LazyThreadSafetyMode.SYNCHRONIZED,
    ) {
        KoinJavaComponent.get(SubscribedDevicesNotificationListViewModelImpl::class.java)
    }

    /**
     * Throws IllegalArgumentException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): FragmentSubscribedDevicesNotificationsListBinding {
        return requireNotNull(binding)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSubscribedDevicesNotificationsListBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just once, so the check repeats each time the fragment returns
        // to the foreground.
        viewModel.checkForNotificationPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setObservers()

        requireBinding().composeView.setContent {
            SubscribedDevicesScreen(viewModel = viewModel)
        }
    }

    /**
     * These collectors run in the view's lifecycleScope, so they stop when the view is destroyed
     * and start again with the next view.
     */
    private fun setObservers() {
        // Open the profile screen on each refresh request
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshRequests.collect {
                pushProfileFragment()
            }
        }

        // Open the market picker on each permission request
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.permissionRequests.collect {
                pushMarketPickerFragment()
            }
        }
    }

    private fun pushProfileFragment() {
        // Both push helpers ask the container for a BaseTabFragment by qualifier name and pass
        // this class's name among the parameters.
        pushChildFragment(
            KoinJavaComponent.get(
                BaseTabFragment::class.java,
                "ProfileFragment",
                parameters = { parametersOf(false, SubscribedDevicesNotificationsListFragment::class.java.name, false) },
            ),
        )
    }

    private fun pushMarketPickerFragment() {
        pushChildFragment(
            KoinJavaComponent.get(
                BaseTabFragment::class.java,
                "MarketPickerFragment",
                parameters = { parametersOf(false, SubscribedDevicesNotificationsListFragment::class.java.name) },
            ),
        )
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts with the same state.
         */
        fun create() = SubscribedDevicesNotificationsListFragment()
    }
}

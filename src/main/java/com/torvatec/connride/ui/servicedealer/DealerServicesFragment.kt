/*
 * Shows the dealer services screen and turns events from its view model into navigation.
 * onCreateView inflates the layout, then onViewCreated registers observers tied to the view's
 * lifecycle and binds the view model and a back action to the layout. A service URL opens with or
 * without an info popup first, a service area event switches to the map tab, a portal event pushes
 * a dealer list screen, and a logged-out event shows a login prompt.
 */
package com.torvatec.connride.ui.servicedealer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.EventObserver
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.DealerServicesBinding
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsBaseFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.more.MoreViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.java.standalone.KoinJavaComponent

class DealerServicesFragment : MaintenanceDetailsBaseFragment() {

    companion object {
        @JvmStatic
        fun createInstance(): DealerServicesFragment = DealerServicesFragment()
    }

    private lateinit var binding: DealerServicesBinding

    /**
     * Koin's sharedViewModel scopes this to the activity, so refresh() acts on the instance other
     * screens of that activity share.
     */
    private val moreViewModel by sharedViewModel<MoreViewModel>()
    private val dealerServicesViewModel by viewModel<DealerServicesViewModel>()

    private fun initBind() {
        // Both branches forward with ForwardToServicePortal; portal availability only decides
        // whether an info popup is shown before forwarding.
        dealerServicesViewModel.getServiceUrl().observe(viewLifecycleOwner, EventObserver {
            if (dealerServicesViewModel.isServicePortalAvailable()) {
                showInfoPopup(it, MaintenanceDetailsBaseFragment.ForwardType.ForwardToServicePortal)
            } else {
                openForwardUrl(it, MaintenanceDetailsBaseFragment.ForwardType.ForwardToServicePortal)
            }
        })

        dealerServicesViewModel.getServiceAreaEvents().observe(viewLifecycleOwner, EventObserver {
            showMapTab()
        })

        // A plain Observer gets every value delivered, including a value the LiveData already
        // holds when the view is created.
        dealerServicesViewModel.getServicePortalEvents().observe(viewLifecycleOwner, Observer {
            showDealerList()
        })

        dealerServicesViewModel.getLoggedOutEvents().observe(viewLifecycleOwner, Observer {
            showNotLoggedInPopup()
        })
    }

    private fun showMapTab() {
        // The page read back after selectTab is the one checked, and its search is cleared only
        // when its fragment is a MapTabFragmentV2.
        tabContainer?.selectTab(TabFragmentContainer.TabPage.TAB_PAGE_MAP_V2)
        val currentTabPage = tabContainer?.currentTab
        if (currentTabPage != null) {
            val mapFragment = tabContainer?.getTabFragment(currentTabPage)
            if (mapFragment is MapTabFragmentV2) {
                mapFragment.clearSearch()
            }
        }
    }

    private fun showDealerList() {
        // Koin resolves the fragment by this qualifier name, so a definition under that name must
        // exist or the lookup throws.
        pushChild(KoinJavaComponent.get(TabChildFragment::class.java, "DealerListFragment"))
    }

    private fun showNotLoggedInPopup() {
        val popupDialogFragment = PopupDialogFragment()
        popupDialogFragment.setMessage(getString(StringResources.LOGGED_IN_ALERT_MESSAGE))
        popupDialogFragment.setHeaderVisible(true)
        popupDialogFragment.addButton(getString(StringResources.NOT_LOGGED_IN_ALERT_CTA), false, { openMoreTab() })
        popupDialogFragment.showInActivity()
    }

    private fun openMoreTab() {
        tabContainer?.setTabEnabled(TabFragmentContainer.TabPage.TAB_PAGE_MORE, true)
        moreViewModel.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DealerServicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // registered again on each new view.
        initBind()
        binding.also {
            // Needed for LiveData expressions in the layout to update while the view is alive.
            it.lifecycleOwner = viewLifecycleOwner
            it.viewModel = dealerServicesViewModel
            it.toolbar.setNavigationOnClickListener {
                navigateBack()
            }
        }
    }
}

/*
 * Shows the bike info V2b screen as a Compose view. It is backed by a BikeInfoViewModel that is
 * resolved for the bike id stored in the fragment arguments. The view model is created on first
 * access in onCreateView, added as the lifecycle's observer and handed to the BikeInfoV2b composable.
 * onViewCreated then turns the view model's dialog event and click flows into navigation. That
 * navigation either shows a message dialog or pushes a profile or market picker fragment onto the
 * TabChildFragment two levels up. Instances should come from create so that the bike id argument
 * exists.
 */
package com.torvatec.connride.ui.bike.info.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.dialog.MessageDialog
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.utils.extensions.android.getLongArgument
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.core.parameter.parametersOf

class BikeInfoV2bFragment : Fragment(), KoinComponent {

    companion object {
        /**
         * Keeping the id in the arguments bundle lets it survive recreation. It is read back in
         * onCreate and by the view model parameters lambda.
         */
        fun create(bikeId: Long) = BikeInfoV2bFragment().apply {
            arguments = Bundle().apply {
                putLong("ARG_BIKE_ID", bikeId)
            }
        }
    }

    private var bikeId: Long = 0

    /**
     * The factory reads the bike id argument only when the view model is first accessed. So the
     * first access must happen after the arguments are set, which create guarantees.
     */
    private val viewModel: BikeInfoViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactory( this, null, FragmentProvider( this ), null ) { parametersOf( getLongArgument( "ARG_BIKE_ID" ) ) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bikeId = getLongArgument("ARG_BIKE_ID")
    }

    @Suppress("LongMethod")
    override fun onCreateView(
       inflater: LayoutInflater,
       container: ViewGroup?,
       savedInstanceState: Bundle?
    ): View {
        // This is the first access of viewModel, so the factory runs here.
        lifecycle.addObserver( viewModel )

        return ComposeView(requireContext()).apply {
            setContent {
                BikeInfoV2b( viewModel )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.showDialogEvent.observe(viewLifecycleOwner) { showActionDialog() }

        // These collections use the view's lifecycleScope, so they run until the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.profileClicks.collect {
                openProfileTab()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.marketPickerClicks.collect {
                openMarketPickerTab()
            }
        }
    }

    /**
     * Only the open profile button has a listener; cancel just closes the dialog.
     */
    private fun showActionDialog() {
        MessageDialog().apply {
            setTitle( this@BikeInfoV2bFragment.requireContext().getString( StringResources.DIALOG_TITLE ) )

            addButton(
                label = this@BikeInfoV2bFragment.requireContext().getString( StringResources.OPEN_PROFILE ),
                onClick = { openProfileTab() }
            )

            addButton(
                label = this@BikeInfoV2bFragment.requireContext().getString( StringResources.CANCEL )
            )

            show( this@BikeInfoV2bFragment.requireContext() )
        }
    }

    /**
     * Resolves the profile fragment from Koin by class and the ProfileFragment qualifier. It then
     * pushes that fragment onto the grandparent fragment. This throws if there is no parent, or if
     * the grandparent is missing or not a TabChildFragment.
     */
    private fun openProfileTab() {
        val profile: TabChildFragment = getKoin()
            .get(
                "ProfileFragment",
                null,
                { parametersOf( false, null, false ) }
            )

        requireParentFragment().parentFragment.let {
            it as TabChildFragment
        }.let {
            it.pushChildFragment( profile )
        }
    }

    /**
     * Works the same way as openProfileTab, but uses the MarketPickerFragment qualifier and a
     * two-argument parameters call.
     */
    private fun openMarketPickerTab() {
        val marketPicker: TabChildFragment = getKoin()
            .get(
                "MarketPickerFragment",
                null,
                { parametersOf( false, null ) }
            )

        requireParentFragment().parentFragment.let {
            it as TabChildFragment
        }.let {
            it.pushChildFragment( marketPicker )
        }
    }
}

package com.torvatec.connride.feature.k06.ui.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.k06.K06Layout
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The k06 feature's settings page: its layout, through the binding that the k06 mapper makes, shows the view model's
 * readings; the view model hears the cradle's bike data while the page is shown.
 */
class K06DeveloperSettingsFragment : BaseTabFragment() {

    private val viewModel: K06DeveloperSettingsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<K06DeveloperSettingsFragmentBindingImpl>(inflater, K06Layout.k06_developer_settings_fragment, container, false).also {
            it.viewModel = viewModel
            it.lifecycleOwner = viewLifecycleOwner
        }.root

    override fun onStart() {
        super.onStart()
        BikeDataStore.addListener(viewModel.getBikeDataListener())
    }

    override fun onStop() {
        BikeDataStore.removeListener(viewModel.getBikeDataListener())
        super.onStop()
    }
}

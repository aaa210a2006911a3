/*
 * Shows a data-bound charging station filter screen, with its view model injected by Koin and this
 * activity registered as the view model's listener. When the view model reports a confirmed
 * filter, the result is OK only if it has changes. Back press discards the pending edits and
 * closes the screen.
 */
package com.torvatec.connride.ui.electric.chargingstation

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.LayoutResources
import com.torvatec.connride.databinding.ChargingStationFilterBinding
import com.torvatec.connride.ui.BaseActivity
import org.koin.android.viewmodel.ext.android.viewModel

class ChargingStationFilterActivity : BaseActivity(), ChargingStationFilterViewModel.ChargingStationFilterListener {

    private val viewModel: ChargingStationFilterViewModel by viewModel()
    private lateinit var binding: ChargingStationFilterBinding

    override fun onFilterConfirmed() {
        setResult(if (viewModel.hasChanges) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun onBackPressed() {
        viewModel.discardChanges()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutResources.chargingStationFilter)
        // The lifecycle owner lets LiveData expressions in the layout update while the activity is
        // active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        viewModel.attach(this, this)
    }

}

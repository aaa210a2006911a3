/*
 * Shows the graph data selector screen, bound to a Koin-provided view model with this activity as
 * lifecycle owner. A finish event from the view model and the toolbar home button both go through
 * onBackPressed, which closes the screen with the back transition. The analytics event is sent
 * from onCreate, so it fires again whenever the activity is recreated.
 */
package com.torvatec.connride.ui.trip.details.graph

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.EventObserver
import com.torvatec.connride.AnimRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.TripDetailsGraphSelectorBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.ui.toolbar.ToolbarActivity
import org.koin.android.viewmodel.ext.android.viewModel

class TripDetailsGraphSelectorActivity : ToolbarActivity() {

    private val viewModel: TripDetailsGraphSelectorViewModel by viewModel()

    private lateinit var binding: TripDetailsGraphSelectorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.tripDetailsGraphSelector)
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        viewModel.finishEvent.observe(this, EventObserver {
            onBackPressed()
        })

        AnalyticsMessage.trackDataSelectorViewed()
    }

    override fun onHomeButtonPressed(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit)
    }
}

/*
 * Lets the user pick a colour for one stored bike and saves it when the screen is left.
 * createIntent carries the bike id, and onCreate closes the screen if the id is missing. Otherwise
 * onCreate loads the bike in the background, builds the view model for that id and feeds its
 * colour tiles into the picker. onBackPressed, also reached through onBackClicked from the layout,
 * reads the picker's selection and hands it to saveColor. saveColor writes only a changed colour
 * inside a database transaction and then reports it to analytics.
 */
package com.torvatec.connride.ui.more.vehicles

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.torvatec.connride.R
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.databinding.BikeColorSelectionBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import com.torvatec.connride.ui.toolbar.ToolbarActivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class BikeColorSelectionActivity : ToolbarActivity() {

    private val bikeDao by inject<BikeDao>()
    private val bikeDetailsDao by inject<RecordDao>()
    private val databaseController by inject<WelviTixDatabaseController>()

    private lateinit var binding: BikeColorSelectionBinding
    private lateinit var viewModel: BikeColorSelectionViewModel

    /**
     * Set by the background load in onCreate. It stays null until that load finishes, and
     * saveColor does nothing while it is null.
     */
    private var bike: Bike? = null
    private var bikeDetails: BikeTypeInfo? = null

    companion object {
        private const val ARG_BIKE_ID = "BikeColorSelectionActivity.ARG_BIKE_ID"

        @JvmStatic
        fun createIntent(context: Context, bikeId: Long): Intent {
            val intent = Intent(context, BikeColorSelectionActivity::class.java)
            intent.putExtra(ARG_BIKE_ID, bikeId)
            return intent
        }
    }

    fun onBackClicked() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // The save is started before finish so the choice is kept on leaving. With no selection
        // nothing is written.
        binding.colorPicker.selectedColor?.let { saveColor(it) }
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_bottom)
    }

    private fun saveColor(selectedColor: String) {
        bike?.let { bike ->
            if (selectedColor != bike.color) {
                databaseController.launchInTransaction(
                    body = {
                        bikeDao.updateBikeNickname(
                            bike.id,
                            selectedColor
                        )
                    },
                    completion = {
                        AnalyticsMessage.trackBikeColorChanged(
                            bike.copy(color = selectedColor),
                            "BikeColorPopup"
                        )
                    }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra(ARG_BIKE_ID)) {
            // The default never applies because hasExtra was checked just above.
            val bikeId = intent.getLongExtra(ARG_BIKE_ID, Long.MIN_VALUE)
            GlobalScope.launch {
                bike = bikeDao.getBikeById(bikeId)
                bikeDetails = bikeDetailsDao.getRecordById(bikeId)
            }
            viewModel = get<BikeColorSelectionViewModel> { parametersOf(bikeId) }
        } else {
            // Returning here skips setContentView, so binding and viewModel stay uninitialised.
            finish()
            return
        }

        binding = DataBindingUtil.setContentView(this, R.layout.bike_color_selection_activity)
        // Lets LiveData bound in the layout update with this activity's lifecycle.
        binding.lifecycleOwner = this
        binding.activity = this
        binding.viewModel = viewModel

        viewModel.colorTiles.observe(this, Observer {
            binding.colorPicker.setColorTiles(it)
        })
    }

    /**
     * Marks the given colour as selected, with the loading state already FINISHED.
     */
    fun showColorImage(colorCode: String) {
        binding.colorPicker.setSelectedColor(
            colorCode = colorCode,
            loadingState = BikeImageLoader.LoadingState.FINISHED
        )
    }
}

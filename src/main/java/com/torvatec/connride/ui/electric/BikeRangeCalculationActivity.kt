/*
 * Shows a bike's charging screen: the estimated charging end time, a live countdown of the
 * remaining time, the bike's side-view image, and two toggles that set how often charging
 * notifications fire. onCreate observes the charging data for the bike id taken from the intent.
 * Each emission updates the end-time text, restarts the countdown job, reapplies the toggle state,
 * loads the image and rebinds the click handlers. A toggle click works out the next frequency from
 * what is checked now, stores it on the IO dispatcher and updates the toggles right away. On
 * Android 13 and later, the once toggle first goes through a notification permission request.
 */
package com.torvatec.connride.ui.electric

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.torvatec.connride.LayoutResources
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.BikeChargingRepository
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.databinding.BikeRangeCalculationBinding
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeAndCharging
import com.torvatec.connride.persistence.room.entity.BikeCharging
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.utils.CoordinateFormatter
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import setup.ActivitySetup

class BikeRangeCalculationActivity : BaseActivity() {

    companion object {
        private const val ARG_BIKE_ID = "ARG_BIKE_ID"

        /**
         * Builds the only intent shape this activity reads; onCreate reads the bike id back under
         * ARG_BIKE_ID.
         */
        fun createIntent(context: Context, bikeId: Long): Intent =
            Intent(context, BikeRangeCalculationActivity::class.java).apply {
                putExtra(ARG_BIKE_ID, bikeId)
            }
    }

    /**
     * Koin's inject() resolves lazily, on first access.
     */
    private val bikeImageUseCase: IBikeRepository by inject()
    private val chargingRepository: BikeChargingRepository by inject()

    // Only set on devices that require the runtime notification permission
    private var notificationPermission: PermissionRequest? = null
    // Image source observed for the most recent charging emission
    private var bikeImageLiveData: LiveData<Bitmap?>? = null
    /**
     * Assigned at the start of onCreate, before any observer, coroutine or click handler can touch
     * it.
     */
    private lateinit var binding: BikeRangeCalculationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, LayoutResources.BIKE_RANGE_CALCULATION)
        binding.lifecycleOwner = this
        ActivitySetup.setUp(this)

        // TIRAMISU is API 33, the first level where posting notifications needs a runtime
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermission = PermissionRequest(PermissionsUtil.Permission.NOTIFICATIONS)
        }

        // Falls back to -1 when the extra is absent, and that value is passed on unchanged.
        val bikeId = intent.getLongExtra(ARG_BIKE_ID, -1)

        lifecycleScope.launch {
            var updateEstimatedChargingEndTimeJob: Job? = null

            // LiveData delivers on the main thread and only while this activity is started, so the
            // callback may write to the views directly.
            chargingRepository.getBikeChargingsForBike(bikeId).observe(
                this@BikeRangeCalculationActivity,
                { bikeAndCharging: BikeAndCharging? ->
                    // Null while the bike has no charging settings stored.
                    if (bikeAndCharging == null) return@observe
                    bikeAndCharging.bikeCharging.estimatedChargingEndTime?.let { estimatedChargingEndTime ->
                        binding.estimatedEndTimeText.text = CoordinateFormatter.formatTime(
                            estimatedChargingEndTime, this@BikeRangeCalculationActivity
                        )

                        // Cancelling first keeps a single countdown loop alive, so two loops never
                        // write the remaining-time text with different end times.
                        updateEstimatedChargingEndTimeJob?.cancel()
                        updateEstimatedChargingEndTimeJob = startEstimatedTimeUpdate(
                            estimatedChargingEndTime = estimatedChargingEndTime
                        )
                    }

                    // Runs on every emission, so the stored frequency overrides whatever the
                    // toggles showed before.
                    applyNotificationFrequency(bikeAndCharging.bikeCharging.frequency)

                    loadBikeImage(bikeAndCharging.bike)
                    // These handlers are reassigned on each emission, and each one captures the
                    // same bikeId.
                    bindNotificationSwitch(bikeId)
                    bindChargingButton(bikeId)
                }
            )
        }
    }

    /**
     * NEVER leaves once enabled and unchecked, with always disabled. ONCE enables both toggles and
     * checks only once. ALWAYS checks both and disables once, so the always toggle is the only way
     * back.
     */
    private fun applyNotificationFrequency(
        notificationFrequency: BikeCharging.ChargingNotificationFrequency
    ) = when (notificationFrequency) {
        BikeCharging.ChargingNotificationFrequency.NEVER -> {
            binding.setAlwaysNotificationsOff(true)
            binding.notifyOnce.setDisabled(false)
            binding.notifyOnce.setChecked(false)
            binding.setNotificationsEnabled(false)
            binding.notifyAlways.setDisabled(true)
            binding.notifyAlways.setChecked(false)
        }
        BikeCharging.ChargingNotificationFrequency.ONCE -> {
            binding.setAlwaysNotificationsOff(true)
            binding.notifyOnce.setDisabled(false)
            binding.notifyOnce.setChecked(true)
            binding.setNotificationsEnabled(true)
            binding.notifyAlways.setDisabled(false)
            binding.notifyAlways.setChecked(false)
        }
        BikeCharging.ChargingNotificationFrequency.ALWAYS -> {
            binding.setAlwaysNotificationsOff(false)
            binding.notifyOnce.setChecked(true)
            binding.notifyOnce.setDisabled(true)
            binding.setNotificationsEnabled(true)
            binding.notifyAlways.setChecked(true)
        }
    }

    private fun bindChargingButton(bikeId: Long) {
        // Only flips between ALWAYS and ONCE; leaving ALWAYS lands on ONCE, never directly on
        // NEVER.
        binding.setOnAlwaysClick {
            // The interaction direction is based the current state
            val nextNotificationFrequency = if (binding.notifyAlways.getChecked()) {
                BikeCharging.ChargingNotificationFrequency.ONCE
            } else {
                BikeCharging.ChargingNotificationFrequency.ALWAYS
            }

            // The store runs asynchronously, so the toggles are updated here without waiting for
            // the repository to emit again.
            updateBikeCharging(bikeId, nextNotificationFrequency)
            applyNotificationFrequency(nextNotificationFrequency)
        }
    }

    private fun bindNotificationSwitch(bikeId: Long) {
        binding.setOnOnceClick {
            val permission = notificationPermission
            if (permission != null) {
                // The next frequency is read from the toggle only inside the callback given to
                // request, not at click time.
                permission.request(this, {
                    // The interaction direction is based the current state
                    val nextNotificationFrequency = if (binding.notifyOnce.getChecked()) {
                        BikeCharging.ChargingNotificationFrequency.NEVER
                    } else {
                        BikeCharging.ChargingNotificationFrequency.ONCE
                    }

                    updateBikeCharging(bikeId, nextNotificationFrequency)
                    applyNotificationFrequency(nextNotificationFrequency)
                })
            } else {
                // The interaction direction is based the current state
                val nextNotificationFrequency = if (binding.notifyOnce.getChecked()) {
                    BikeCharging.ChargingNotificationFrequency.NEVER
                } else {
                    BikeCharging.ChargingNotificationFrequency.ONCE
                }

                updateBikeCharging(bikeId, nextNotificationFrequency)
                applyNotificationFrequency(nextNotificationFrequency)
            }
        }
    }

    /**
     * Writes a fresh BikeCharging holding only the bike id and the new frequency, on the IO
     * dispatcher so the write stays off the main thread.
     */
    private fun updateBikeCharging(
        bikeId: Long,
        nextNotificationFrequency: BikeCharging.ChargingNotificationFrequency
    ) = lifecycleScope.launch(AppDispatchers.io) {
        val charging = BikeCharging(id = bikeId, frequency = nextNotificationFrequency)
        chargingRepository.storeBikeCharging(charging)
    }

    private fun loadBikeImage(bike: Bike) {
        // A missing image, or one with null data, maps to a null bitmap, which is still handed to
        // showBikeImage.
        val liveData: LiveData<Bitmap?> = bikeImageUseCase.getBikeImageLiveData(bike.id, BikeImage.Type.SIDE_VIEW, bike.color ?: "")
            .map { image -> image?.bikeImage?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }

        bikeImageLiveData?.removeObservers(this)
        bikeImageLiveData = liveData
        liveData.observe(this, { showBikeImage(it) })
    }

    private fun showBikeImage(bitmap: Bitmap?) {
        with(BikeImageLoader) { binding.bikeImage.setBitmapOrDefault(bitmap, BikeImage.Type.SIDE_VIEW) }
    }

    /** Starts repeatedly updating the UI elements for the estimated time. */
    private fun startEstimatedTimeUpdate(estimatedChargingEndTime: Date): Job {
        // Launched in lifecycleScope, so the loop also ends when the activity is destroyed.
        return lifecycleScope.launch {
            while (isActive) {
                // An end time already in the past clamps to 0 instead of going negative.
                val remainingTimeMillis = (estimatedChargingEndTime.time - System.currentTimeMillis())
                    .coerceAtLeast(0)
                // Whole seconds, truncated: 59_999 ms gives 59.
                val remainingTime = (remainingTimeMillis / 1000).toInt()

                // Hours and minutes; the seconds show in the last minute, where the text is updated every second.
                binding.remainingTimeText.text = CoordinateFormatter.formatDuration(
                    1000L * remainingTime, false, true, true, remainingTimeMillis <= 60_000L, ""
                )

                // Anything under one second counts as finished, for example 800 ms gives 0. Both
                // texts then switch to the finished string and the loop stops.
                if (remainingTime <= 0) {
                    binding.estimatedEndTimeText.setText(StringResources.CHARGING_FINISHED)
                    binding.remainingTimeText.setText(StringResources.CHARGING_FINISHED)
                    break;
                } else if (remainingTimeMillis <= 60_000L) {
                    delay(1000)
                } else if (remainingTimeMillis < 120_000L) {
                    // Wait until only one minute is left
                    delay(remainingTimeMillis - 60_000L)
                } else {
                    delay(60_000L)
                }
            }
        }
    }
}

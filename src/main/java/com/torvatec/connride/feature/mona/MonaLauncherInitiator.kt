/*
 * Launches the Mona launcher activity on its own when Mona becomes available while the vehicle is
 * not charging. Availability and charging state are each deduplicated, combined into one pair and
 * observed forever once setObserving(true) is called. The observer schedules a launch 200 ms later
 * on the main thread and cancels it if either condition turns false first. isStarting records a
 * pending or completed launch, so repeated emissions do not launch twice.
 */
package com.torvatec.connride.feature.mona

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

/**
 * Observes the Mona state and opens the Mona screen if the state changes to active.
 */
internal class MonaLauncherInitiator(
    private val context: Context,
    monaStatusUseCase: MonaStatusUseCase,
    electricVehicleUseCase: ElectricVehicleUseCase
) {

    /**
     * Stays true after the launch itself and only a cancel resets it, so the next launch needs
     * Mona to become unavailable or charging to begin first.
     */
    private var isStarting = false

    private val isVehicleCharging: LiveData<Boolean> =
        electricVehicleUseCase.batteryChargingState
        .map { it == ElectricVehicleUseCase.BatteryChargingState.CHARGING }
        .distinctUntilChanged()

    private val isMonaAvailable: LiveData<Boolean> = monaStatusUseCase.getMonaAvailable().distinctUntilChanged()

    private val combinedState: LiveData<Pair<Boolean, Boolean>> =
        combineLatest(isMonaAvailable, isVehicleCharging).distinctUntilChanged()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Null in either position counts as false. Example: (true,false) schedules a launch;
     * (true,true) within 200 ms cancels it; (true,false) again reschedules.
     */
    private val observer = Observer<Pair<Boolean, Boolean>> { (monaAvailable, vehicleCharging) ->
        val monaAvailableNonNull = monaAvailable == true
        val vehicleChargingNonNull = vehicleCharging == true
        MonaLog.getLogger().fine(
            "MonaObserver onChanged: isMonaAvailable=$monaAvailableNonNull, isVehicleCharging=$vehicleChargingNonNull"
        )
        if (monaAvailableNonNull && !isStarting && !vehicleChargingNonNull) {
            scheduleDelayedStart()
        } else if (isStarting && (vehicleChargingNonNull || !monaAvailableNonNull)) {
            cancelDelayedStart()
        } else if (!monaAvailableNonNull) {
            MonaLog.getLogger().fine("do not start MonaActivity, because mona did not become active")
        } else if (vehicleChargingNonNull) {
            MonaLog.getLogger().fine("do not start MonaActivity, because vehicle is charging")
        } else {
            MonaLog.getLogger().fine("do not start MonaActivity, because MonaActivity was already started")
        }
    }

    private fun cancelDelayedStart() {
        MonaLog.getLogger().fine("cancel delayed start of Mona if it was previously scheduled")
        // Clears every pending post on this handler, which only ever holds the delayed launch.
        handler.removeCallbacksAndMessages(null)
        isStarting = false
    }

    private fun scheduleDelayedStart() {
        handler.removeCallbacksAndMessages(null)
        isStarting = true
        MonaLog.getLogger().fine("schedule delayed start of Mona")
        handler.postDelayed({ startMonaActivity() }, 200)
    }

    private fun startMonaActivity() {
        MonaLog.getLogger().fine("starting MonaLauncherActivity from MainActivity")
        AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.AUTO
        // NEW_TASK is required because the Context passed in need not be an Activity.
        context.startActivity(
            KoinJavaComponent.get(Intent::class.java, "MonaLauncherActivity", parameters = {
                parametersOf(false)
            }).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }

    private fun observe() {
        // The guard keeps repeated setObserving(true) calls from registering the observer a second
        // time.
        if (!combinedState.hasObservers()) {
            combinedState.observeForever(observer)
        }
    }

    private fun stopObserving() {
        combinedState.removeObserver(observer)
        // Cancelling here stops a pending launch from firing after observation ends.
        cancelDelayedStart()
    }

    fun setObserving(activate: Boolean) {
        if (activate) {
            observe()
        } else {
            stopObserving()
        }
    }
}

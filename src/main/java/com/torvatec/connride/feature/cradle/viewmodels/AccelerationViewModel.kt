/*
 * Turns an acceleration value into separate positive and negative g readings and tracks the lowest
 * and highest roll, publishing everything as LiveData for a view. Acceleration comes from
 * InclinationSensors.rollLiveData, or, when CradleSettings says it is not from the phone, from
 * speed differences in bike data. Roll comes from InclinationSensors.pitchLiveData or from the
 * bike's lean angle. observe starts these feeds and stopObserving detaches them. New peaks and
 * extremes are written into CradleSettings, which also supplies their starting values and
 * reloadStoredMinMax.
 */
package com.torvatec.connride.feature.cradle.viewmodels

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.bikedata.BikeDataChangeDetector
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.model.accelerometer.InclinationSensors
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.lin.BikeData
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.abs
import kotlin.math.round

@ExperimentalUnsignedTypes
class AccelerationViewModel : ViewModel() {

    inner class SpeedSample {
        val speedMps: Float
        val timestampMillis: Long

        constructor(speedMps: Float, timestampMillis: Long) {
            this.speedMps = speedMps
            this.timestampMillis = timestampMillis
        }
    }

    /**
     * Read once at construction. updateGForce also compares against it, so the first real value is
     * always shown.
     */
    private val noDataText: String = resources.getString(CradleResourceIds.NO_DATA)
    private val decimalFormat = DecimalFormat("#0.0", DecimalFormatSymbols(Locale.getDefault()))

    /**
     * Starts at time zero, so the first bike speed always counts as more than two seconds old.
     */
    private var lastSpeedSample: SpeedSample = SpeedSample(0F, 0L)

    val positiveG = MutableLiveData(0F)
    val negativeG = MutableLiveData(0F)
    val positiveGText = MutableLiveData(noDataText)
    val negativeGText = MutableLiveData(noDataText)
    /**
     * Peaks start from what CradleSettings holds, not from zero, and stay until resetValues.
     */
    val maxPositiveG = MutableLiveData(CradleSettings.instance.accelerationMax)
    val maxNegativeG = MutableLiveData(CradleSettings.instance.decelerationMax)

    val rollAngle = MutableLiveData(0F)
    /**
     * minG and maxG hold the lowest and highest roll values and mirror bankingAngleMin and
     * bankingAngleMax.
     */
    val minG = MutableLiveData(CradleSettings.instance.bankingAngleMin)
    val maxG = MutableLiveData(CradleSettings.instance.bankingAngleMax)

    val leanAngleAvailable = MutableLiveData(BikeDataStore.latestBikeData?.availability?.leanAngle)

    private val bikeDataListener = BikeDataStore.BikeDataListener { onBikeDataChanged(it) }

    private val accelerationListener = Observer<Float> {
        onAccelerationChanged(it)
    }

    private val leanAngleListener = Observer<Float> {
        onRollChanged(it)
    }

    private fun onAccelerationChanged(acceleration: Float?) {
        updateGForce(acceleration)
    }

    /**
     * A null roll is ignored. A missing bound counts as 0, so with minG null a roll of -3 becomes
     * the new minimum.
     */
    private fun onRollChanged(roll: Float?) {
        if (null != roll) {
            rollAngle.postValue(roll)
            if (roll < minG.value ?: 0F) {
                storeMinG(roll)
            }
            if (roll > maxG.value ?: 0F) {
                storeMaxG(roll)
            }
        }
    }

    /**
     * Lean angle from the bike is used only when banking angle is not from the phone and it
     * changed. Availability is forwarded on every change, whatever the settings.
     */
    private fun onBikeDataChanged(data: BikeData?) {
        val settings = CradleSettings.instance
        if (!settings.isAccelerationFromPhone) {
            updateAccelerationFromSpeed(data)
        }
        if (!settings.isBankingAngleFromPhone && BikeDataChangeDetector.hasLeanAngleChanged(data)) {
            leanAngleListener.onChanged(data?.leanAngle)
        }
        if (BikeDataChangeDetector.hasLeanAngleAvailabilityChanged(data)) {
            leanAngleAvailable.postValue(data?.availability?.leanAngle)
        }
    }

    /**
     * Null input clears both sides to 0 and no-data text. Otherwise the sign picks the side that
     * is filled and the other side becomes 0, e.g. about -19.62 m/s² gives negative 2.0 and
     * positive 0.
     */
    private fun updateGForce(acceleration: Float?) {
        if (null == acceleration) {
            positiveG.postValue(0F)

            negativeG.postValue(0F)
            positiveGText.postValue(noDataText)
            negativeGText.postValue(noDataText)
            return
        }

        // Convert m/s² into multiples of g
        val accelerationBigDecimal = BigDecimal.valueOf(acceleration.toDouble())
        val gBigDecimal = BigDecimal.valueOf(9.81)

        // divide with only a rounding mode keeps the scale of the dividend. For example, 10 m/s²
        // (10.0, scale 1) gives 1.0 g, not 1.02.
        val result = accelerationBigDecimal.divide(gBigDecimal, RoundingMode.HALF_EVEN)

        var positiveFloat: Float
        var negativeFloat: Float
        if (result >= BigDecimal.ZERO) {
            // Stored with at most two decimals but shown with one through "#0.0", e.g. 1.23 is
            // shown as "1.2".
            positiveFloat = roundToHundredths(result.toFloat())
            negativeFloat = 0f
        } else {
            positiveFloat = 0f
            negativeFloat = roundToHundredths(abs(result.toFloat()))
        }

        // Text and peak update only when the rounded value differs from the current one or the
        // text still shows no data, so repeated values cause no writes to CradleSettings.
        if (null != positiveG.value && (positiveFloat != positiveG.value || noDataText == positiveGText.value)) {
            positiveG.postValue(positiveFloat)
            positiveGText.postValue(decimalFormat.format(positiveFloat))

            if (positiveFloat > maxPositiveG.value ?: 0F) {
                storeMaxPositiveG(positiveFloat)
            }
        }

        if (null != negativeG.value && (negativeFloat != negativeG.value || noDataText == negativeGText.value)) {
            negativeG.postValue(negativeFloat)
            negativeGText.postValue(decimalFormat.format(negativeFloat))

            if (negativeFloat > maxNegativeG.value ?: 0F) {
                storeMaxNegativeG(negativeFloat)
            }
        }
    }

    private fun now(): Long = System.currentTimeMillis()

    private val resources: Resources get() = WelviTixApplication.requireInstance().applicationContext.resources

    /**
     * Acceleration is the speed change divided by the time since the stored sample. A gap over two
     * seconds zeroes the readings and restarts from the new sample. Unchanged speed within two
     * seconds keeps the old sample, so a long stretch at constant speed ends in a reset.
     */
    private fun updateAccelerationFromSpeed(data: BikeData?) {
        val vehicleSpeedMetersPerSecond = data?.vehicleSpeedMetersPerSecond
        if (data == null || vehicleSpeedMetersPerSecond == null) {
            updateGForce(null)
        } else {
            val speed = vehicleSpeedMetersPerSecond.toFloat()
            val elapsedTimeMillis = now() - lastSpeedSample.timestampMillis
            if (elapsedTimeMillis > 2000) {
                // No speed sample for more than two seconds: reset the G forces to zero
                updateGForce(0f)
                lastSpeedSample = SpeedSample(speed, now())
            } else if (BikeDataChangeDetector.hasVehicleSpeedChanged(data)) {
                // Clamped to at least 1 ms so the division never uses zero. For example, 10 to 12
                // m/s over 500 ms gives 4 m/s², shown as 0.4 g.
                val elapsedTimeSeconds = (if (elapsedTimeMillis < 1) 1 else elapsedTimeMillis).toFloat() / 1000f
                val dSpeedMpsSq = speed - lastSpeedSample.speedMps
                val accelerationMps = dSpeedMpsSq / elapsedTimeSeconds
                updateGForce(accelerationMps)
                lastSpeedSample = SpeedSample(speed, now())
            }
        }
    }

    /**
     * kotlin.math.round rounds halves to even: 1.234 becomes 1.23 and 0.125 becomes 0.12.
     */
    private fun roundToHundredths(value: Float) = round(value * 100) / 100

    private fun storeMaxPositiveG(newMaxG: Float) {
        CradleSettings.instance.accelerationMax = newMaxG
        maxPositiveG.postValue(newMaxG)
    }

    private fun storeMaxG(newMaxG: Float) {
        CradleSettings.instance.bankingAngleMax = newMaxG
        maxG.postValue(newMaxG)
    }

    private fun storeMaxNegativeG(newMaxG: Float) {
        CradleSettings.instance.decelerationMax = newMaxG
        maxNegativeG.postValue(newMaxG)
    }

    private fun storeMinG(newMinG: Float) {
        CradleSettings.instance.bankingAngleMin = newMinG
        minG.postValue(newMinG)
    }

    /**
     * Reloads only the roll extremes; the g peaks are left as they are.
     */
    fun reloadStoredMinMax() {
        val settings = CradleSettings.instance
        minG.postValue(settings.bankingAngleMin)
        maxG.postValue(settings.bankingAngleMax)
    }

    fun stopObserving() {
        BikeDataStore.removeListener(bikeDataListener)
        InclinationSensors.rollLiveData.removeObserver(accelerationListener)
        InclinationSensors.pitchLiveData.removeObserver(leanAngleListener)
    }

    /**
     * The settings are read only here, so a change of source takes effect on the next call.
     */
    fun observe(viewLifecycleOwner: LifecycleOwner) {
        // Apply the last known lean angle right away
        if (!CradleSettings.instance.isBankingAngleFromPhone) {
            BikeDataStore.latestBikeData?.leanAngle?.let { leanAngleListener.onChanged(it) }
        }

        val settings = CradleSettings.instance
        if (settings.isAccelerationFromPhone) {
            InclinationSensors.rollLiveData.removeObserver(accelerationListener)
            // Removing first avoids the exception LiveData throws when the same observer is added
            // again with a different lifecycle owner.
            InclinationSensors.rollLiveData.observe(viewLifecycleOwner, accelerationListener)
        }
        if (settings.isBankingAngleFromPhone) {
            InclinationSensors.pitchLiveData.removeObserver(leanAngleListener)
            InclinationSensors.pitchLiveData.observe(viewLifecycleOwner, leanAngleListener)
        }
        // The bike listener is added when either value comes from the bike. onBikeDataChanged
        // checks the settings again for each value.
        if (!settings.isAccelerationFromPhone || !settings.isBankingAngleFromPhone) {
            BikeDataStore.addListener(bikeDataListener)
        }
    }

    fun resetValues() {
        storeMinG(0F)
        storeMaxG(0F)
        storeMaxPositiveG(0F)
        storeMaxNegativeG(0F)
    }
}

/*
 * Turns bike data into display strings for speed, engine speed, tire pressures, fuel, range,
 * consumption, engine temperature, mileage and trip distance, converted into the units in
 * UnitSettings. refreshAndObserve fills every string from BikeDataStore.latestBikeData and then
 * registers a listener. After that, onBikeDataChanged rewrites only the fields that
 * BikeDataChangeDetector reports as changed, until stopObserving. Every update method follows one
 * rule: a missing value shows the no-data text, a negative value shows the invalid text, and zero
 * or more is formatted.
 */
package com.torvatec.connride.feature.cradle.viewmodels

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.bikedata.BikeDataChangeDetector
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.foundation.format.ConsumptionFormatter
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.GasFormatter
import com.torvatec.connride.foundation.format.PressureFormatter
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.foundation.format.TemperatureFormatter
import com.torvatec.connride.foundation.measure.Consumption
import com.torvatec.connride.foundation.measure.GasVolume
import com.torvatec.connride.foundation.measure.Pressure
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.units.ConsumptionUnit
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.utils.extensions.NumberFormatting.formatCoordinate
import kotlin.ExperimentalUnsignedTypes
import kotlin.Lazy
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class BikeInfoViewModel2 : ViewModel() {

    /**
     * Resolved through Koin on the first getSettings call, not at construction.
     */
    private val settingsLazy: Lazy<UnitSettings> = KoinJavaComponent.inject(UnitSettings::class.java)

    /**
     * Both texts are read once at construction and serve as the fallbacks for every update method.
     */
    private val invalidText: String = resources.getString(CradleResourceIds.INVALID)
    private val noDataText: String = resources.getString(CradleResourceIds.NO_DATA)

    private val speedText = MutableLiveData(noDataText)
    
    val frontTirePressureText = MutableLiveData(noDataText)
    
    val rearTirePressureText = MutableLiveData(noDataText)
    
    private val engineSpeedText = MutableLiveData(noDataText)
    
    val fuelLevelText = MutableLiveData(noDataText)
    
    val rangeText = MutableLiveData(noDataText)
    
    val averageConsumptionText = MutableLiveData(noDataText)
    
    val engineTemperatureText = MutableLiveData(noDataText)
    
    val totalMileageText = MutableLiveData(noDataText)
    
    val tripMeterText = MutableLiveData(noDataText)

    private val bikeDataListener = BikeDataStore.BikeDataListener { onBikeDataChanged(it) }

    /**
     * Each check guards only its own field. One BikeData with several changes causes several
     * independent posts, and unchanged fields keep their last text.
     */
    private fun onBikeDataChanged(data: BikeData?) {
        if (BikeDataChangeDetector.hasVehicleSpeedChanged(data)) {
            updateSpeed(data)
        }

        if (BikeDataChangeDetector.hasEngineSpeedChanged(data)) {
            updateEngineSpeed(data)
        }

        if (BikeDataChangeDetector.hasFrontTirePressureChanged(data)) {
            updateFrontTirePressure(data)
        }

        if (BikeDataChangeDetector.hasRearTirePressureChanged(data)) {
            updateRearTirePressure(data)
        }

        if (BikeDataChangeDetector.hasFuelLevelChanged(data)) {
            updateFuelLevel(data)
        }

        if (BikeDataChangeDetector.hasRangeChanged(data)) {
            updateRange(data)
        }

        if (BikeDataChangeDetector.hasAverageConsumptionChanged(data)) {
            updateAverageConsumption(data)
        }

        if (BikeDataChangeDetector.hasEngineTemperatureChanged(data)) {
            updateEngineTemperature(data)
        }

        if (BikeDataChangeDetector.hasTotalMileageChanged(data)) {
            updateTotalMileage(data)
        }

        if (BikeDataChangeDetector.hasTrip1Changed(data)) {
            updateTripMeter(data)
        }
    }

    private fun formatConsumption(value: Float): String {
        val settings = getSettings()
        // This when is an expression, so it must cover every DistanceUnit; a new unit fails
        // compilation until it is mapped here. KM and M give litres per 100 km, MILE and FT give
        // MPG, and MILE_UK and YD give the UK variant.
        val consumptionUnit = when(settings.distanceUnit) {
            DistanceUnit.KM, DistanceUnit.M -> ConsumptionUnit.LITERP100KM
            DistanceUnit.MILE, DistanceUnit.FT -> ConsumptionUnit.MPG
            DistanceUnit.MILE_UK, DistanceUnit.YD -> ConsumptionUnit.MPG_UK
        }
        // The incoming value is always taken as litres per 100 km and converted into the chosen
        // unit.
        val measurement = Consumption(value.toDouble(), ConsumptionUnit.LITERP100KM).valueIn(consumptionUnit)
        val formattedNumber = measurement.formatCoordinate(1)
        return "$formattedNumber ${ConsumptionFormatter(resources).unitLabel(consumptionUnit)}"
    }

    /**
     * The incoming value is taken as litres. gasUnit is read twice, once for the number and once
     * for the label, so both come from the current settings.
     */
    private fun formatFuel(value: Float): String {
        val measurement = GasVolume(value.toDouble(), GasUnit.LITER).valueIn(getSettings().gasUnit)
        val formattedNumber = measurement.formatCoordinate(2)
        return "$formattedNumber ${GasFormatter(resources).unitLabel(getSettings().gasUnit)}"
    }

    /**
     * The incoming value is taken as bar and converted into the pressure unit from UnitSettings.
     */
    private fun formatPressure(value: Float): String {
        val measurement = Pressure(value.toDouble(), PressureUnit.BAR).valueIn(getSettings().pressureUnit)
        val formattedNumber = measurement.formatCoordinate(2)
        return "$formattedNumber ${PressureFormatter(resources).unitLabel(getSettings().pressureUnit)}"
    }

    private fun formatSpeed(value: Float): String {
        val settings = getSettings()
        // KM and M give km/h. Every other distance unit, including MILE_UK and YD, gives mph. The
        // input is always km/h.
        val speedUnit = when (settings.distanceUnit) {
            DistanceUnit.KM, DistanceUnit.M -> SpeedUnit.KMH
            DistanceUnit.MILE, DistanceUnit.FT, DistanceUnit.MILE_UK, DistanceUnit.YD -> SpeedUnit.MPH
        }
        val measurement = Speed(value.toDouble(), SpeedUnit.KMH).valueIn(speedUnit)
        val formattedNumber = measurement.formatCoordinate(3)
        return "$formattedNumber ${SpeedFormatter(resources).unitLabel(speedUnit)}"
    }

    private val resources: Resources get() = WelviTixApplication.requireInstance().applicationContext.resources

    private fun getSettings(): UnitSettings = settingsLazy.value

    /**
     * Reads latestBikeData once so all fields come from the same snapshot. A null snapshot sets
     * every text to the no-data text.
     */
    private fun updateAll() {
        val data = BikeDataStore.latestBikeData
        updateSpeed(data)
        updateEngineSpeed(data)
        updateFrontTirePressure(data)
        updateRearTirePressure(data)
        updateFuelLevel(data)
        updateRange(data)
        updateAverageConsumption(data)
        updateEngineTemperature(data)
        updateTotalMileage(data)
        updateTripMeter(data)
    }

    /**
     * For example, 5.2 is formatted, 0 is formatted, -1 gives the invalid text and null gives the
     * no-data text.
     */
    private fun updateAverageConsumption(data: BikeData?) {
        val averageConsumptionText = data?.averageConsumption1LitersPer100Km?.toFloat()?.let {
            if (it >= 0) formatConsumption(it) else invalidText
        } ?: noDataText
        this.averageConsumptionText.postValue(averageConsumptionText)
    }

    private fun updateEngineTemperature(data: BikeData?) {
        val engineTemperatureText = data?.engineTemperatureDegreesCelcius?.toFloat()?.let {
            // Any engine temperature below 0 °C is shown as invalid rather than formatted.
            if (it >= 0) TemperatureFormatter(resources).format(Temperature(it.toDouble(), TemperatureUnit.CELSIUS), getSettings().temperatureUnit) else invalidText
        } ?: noDataText
        this.engineTemperatureText.postValue(engineTemperatureText)
    }

    private fun updateFuelLevel(data: BikeData?) {
        val fuelLevelText = data?.fuelLevelLiters?.toFloat()?.let {
            if (it >= 0) formatFuel(it) else invalidText
        } ?: noDataText
        this.fuelLevelText.postValue(fuelLevelText)
    }

    /**
     * Range, total mileage and trip distance are all passed in metres to DistanceFormatter with
     * the user's distance unit. The three methods differ only in the field they read and the
     * LiveData they write.
     */
    private fun updateRange(data: BikeData?) {
        val rangeText = data?.rangeMeters?.toInt()?.let {
            if (it >= 0) DistanceFormatter(resources).formatDistance(TripDistance(it.toDouble(), DistanceUnit.M), getSettings().distanceUnit) else invalidText
        } ?: noDataText
        this.rangeText.postValue(rangeText)
    }

    /**
     * The "r/min" label is fixed and does not depend on UnitSettings or resources.
     */
    private fun updateEngineSpeed(data: BikeData?) {
        val engineSpeedText = data?.engineSpeed?.toInt()?.let {
            if (it >= 0) "$it r/min" else invalidText
        } ?: noDataText
        this.engineSpeedText.postValue(engineSpeedText)
    }

    /**
     * Front and rear pressure share formatPressure, so both always use the same unit and number of
     * digits.
     */
    private fun updateFrontTirePressure(data: BikeData?) {
        val frontTirePressureText = data?.tirePressureFrontBar?.toFloat()?.let {
            if (it >= 0) formatPressure(it) else invalidText
        } ?: noDataText
        this.frontTirePressureText.postValue(frontTirePressureText)
    }

    private fun updateRearTirePressure(data: BikeData?) {
        val rearTirePressureText = data?.tirePressureRearBar?.toFloat()?.let {
            if (it >= 0) formatPressure(it) else invalidText
        } ?: noDataText
        this.rearTirePressureText.postValue(rearTirePressureText)
    }

    private fun updateTotalMileage(data: BikeData?) {
        val totalMileageText = data?.totalMileageMeters?.toInt()?.let {
            if (it >= 0) DistanceFormatter(resources).formatDistance(TripDistance(it.toDouble(), DistanceUnit.M), getSettings().distanceUnit) else invalidText
        } ?: noDataText
        this.totalMileageText.postValue(totalMileageText)
    }

    private fun updateTripMeter(data: BikeData?) {
        val currentValueText = data?.trip1Meters?.toInt()?.let {
            if (it >= 0) DistanceFormatter(resources).formatDistance(TripDistance(it.toDouble(), DistanceUnit.M), getSettings().distanceUnit) else invalidText
        } ?: noDataText
        this.tripMeterText.postValue(currentValueText)
    }

    /**
     * Speed comes from BikeDataChangeDetector.getVehicleSpeedKmh rather than a field. Null data
     * and a null result both give the no-data text.
     */
    private fun updateSpeed(data: BikeData?) {
        val speedText = data?.let { BikeDataChangeDetector.getVehicleSpeedKmh(it)?.toFloat()?.let {
            if (it >= 0) formatSpeed(it) else invalidText
        }} ?: noDataText
        this.speedText.postValue(speedText)
    }

    /**
     * Only detaches the listener; the last posted texts stay in place.
     */
    fun stopObserving() {
        BikeDataStore.removeListener(bikeDataListener)
    }

    /**
     * Filling every text first means the view shows current values at once instead of waiting for
     * the next change.
     */
    fun refreshAndObserve() {
        updateAll()
        BikeDataStore.addListener(bikeDataListener)
    }

}

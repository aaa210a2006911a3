/*
 * Turns device sensor readings and GPS fixes into BikeData snapshots and hands each one to
 * LinService.forwardBikeData. A single bikeData field holds the current state, starting from fixed
 * initial values with a service date 180 days after construction. Each sensor or location callback
 * copies it with a new timestamp and changed fields, stores the copy and forwards it.
 * registerListeners must run first: it looks up the sensors, registers for each one present, and
 * requests GPS updates on the main thread if location permission is granted. unregisterListeners
 * undoes both. Sensor values pass through filterValue, which rounds to hundredths and ignores
 * changes of 3% or less from the stored value.
 */
package com.torvatec.connride.lin.sensor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.service.LinService

import java.util.logging.Level

import kotlin.math.abs
import kotlin.math.round
import kotlin.math.sqrt

/**
 * Builds bike data from the device sensors and location updates and passes it to the LinService.
 */
class SensorListener(private val linService: LinService) : SensorEventListener, LocationListener {

    /**
     * The application context of the service is used for permission-free system service lookups.
     */
    private val context: Context = linService.applicationContext

    // Sensor manager
    private val sensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    /**
     * Both managers are fetched lazily on first use; the location manager is first touched inside
     * a runnable posted to the main handler.
     */
    private val locationManager by lazy { context.getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    /**
     * Location requests and removals are posted here so they run on the main Looper, which also
     * delivers the location callbacks.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    // Sensors
    private var linearAccelerationSensor: Sensor? = null
    /**
     * Sensor fields stay null until findSensors runs; a field left null means the device lacks
     * that sensor, and it is never registered.
     */
    private var accelerometerSensor: Sensor? = null
    private var lightSensor: Sensor? = null
    private var pressureSensor: Sensor? = null

    // Current bike data
    private var bikeData: BikeData =
        BikeData(
            timestamp = 0L,
            engineTemperatureDegreesCelcius = 103.9F,
            averageConsumption1LitersPer100Km = 9.3F,
            tirePressureFrontBar = 2.2F,
            tirePressureRearBar = 2.6F,
            averageConsumption2LitersPer100Km = 5.6F,
            outsideTemperatureDegreesCelcius = 8.6F,
            fuelLevelLiters = 9.5F,
            totalMileageMeters = 17324000,
            serviceDate = System.currentTimeMillis() + 180 * 86400000L,
            currentConsumptionLitersPer100Km = 12.2F,
            oilLevel = BikeData.OilLevel.notOk,
        )

    /**
     * Looks up the default sensor of each of the four types and logs a warning for each one the
     * device lacks.
     */
    private fun findSensors() {
        linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        if (linearAccelerationSensor == null) {
            SensorLogger.logger.warning { "No linear accelerometer available." }
        }
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (accelerometerSensor == null) {
            SensorLogger.logger.warning { "No accelerometer available." }
        }
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        if (lightSensor == null) {
            SensorLogger.logger.warning { "No light sensor available." }
        }
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        if (pressureSensor == null) {
            SensorLogger.logger.warning { "No pressure sensor available." }
        }
    }

    /**
     * Tilt in degrees from a gravity vector. With the axes negated by updateBikeData, a flat
     * device (raw 0, 0, 9.81) gives 0° and an upright one (raw 0, 9.81, 0) gives 90°.
     */
    private fun computePitch(gx: Float, gy: Float, gz: Float): Float {
        val pitchHeading = Math.atan2(
            -gy.toDouble(),
            sqrt(gx * gx + gz * gz).toDouble()
        )
        // The second atan2 argument is never negative, so the angle already lies within ±90°; the
        // clamp only bounds it.
        val pitch = (Math.toDegrees(pitchHeading)).toFloat()
            .coerceIn(-90F, 90F)
        return pitch
    }

    private fun filterValue(prevValue: Float?, newValue: Float): Float {
        // Keep the previous value unless the new one differs from it by more than 3%
        return when {
            // The first reading for a field is taken, rounded.
            prevValue == null -> {
                newValue.roundToHundredths()
            }
            (abs(1-newValue.roundToHundredths()/prevValue) > 0.03) -> {
                // The ratio is measured against the stored value. For example, stored 2.20 and new
                // 2.25 differ by 0.023, so 2.20 is kept, while new 2.30 differs by 0.045 and is
                // taken. A stored 0 lets any non-zero reading through, but 0 against 0 gives NaN
                // and keeps 0.
                newValue.roundToHundredths()
            }
            else -> {
                prevValue
            }
        }
    }

    /**
     * kotlin.math.round sends ties to the even integer. For example, 2.513 becomes 251.3, then
     * 251, then 2.51.
     */
    private fun Float.roundToHundredths(): Float {
        return round(this * 100F) / 100F
    }

    /**
     * Called when sensor values have changed.
     * Analyze and prepare the data to be published.
     */
    private fun updateBikeData(event: SensorEvent): BikeData {
        // Every branch stamps this wall-clock time, so even an unmapped sensor type refreshes the
        // timestamp.
        val timestamp = System.currentTimeMillis()
        when (event.sensor.type) {
            Sensor.TYPE_LIGHT -> {
                // Light feeds two fields: engine temperature takes the lux value itself and
                // outside temperature takes lux/10 - 10. For example, 250 lux gives 250.0 and 15.0
                // before filtering.
                val lux = event.values[0]
                bikeData = bikeData.copy(
                    timestamp = timestamp,
                    engineTemperatureDegreesCelcius = filterValue(bikeData.engineTemperatureDegreesCelcius, lux),
                    outsideTemperatureDegreesCelcius = filterValue(bikeData.outsideTemperatureDegreesCelcius, lux/10-10),
                )
            }
            Sensor.TYPE_LINEAR_ACCELERATION -> {
                // The negated x-axis reading is filtered as a Float and then truncated by toInt,
                // so 3.7 becomes 3 and -3.7 becomes -3.
                val velocity = -event.values[0]
                bikeData = bikeData.copy(
                    timestamp = timestamp,
                    engineSpeed = filterValue(bikeData.engineSpeed?.toFloat(), velocity).toInt()
                )
            }
            Sensor.TYPE_ACCELEROMETER -> {
                // The axes are negated before computePitch, and the resulting pitch is stored as
                // leanAngle.
                val x = -event.values[0]
                val y = -event.values[1]
                val z = -event.values[2]
                val pitch = computePitch(x, y, z)
                bikeData = bikeData.copy(
                    timestamp = timestamp,
                    leanAngle = filterValue(bikeData.leanAngle, pitch)
                )
            }
            Sensor.TYPE_PRESSURE -> {
                val pressureBar = event.values[0] / 1000 // 1000 hPa = 1 Bar
                // For example, 1013 hPa gives 1.013 bar, front 2.513 and rear 3.013, stored as
                // 2.51 and 3.01 once the filter accepts them.
                val tirePressure = pressureBar + 1.5F
                val tirePressureRear = tirePressure + 0.5F
                bikeData = bikeData.copy(
                    timestamp = timestamp,
                    tirePressureFrontBar = filterValue(bikeData.tirePressureFrontBar, tirePressure),
                    tirePressureRearBar = filterValue(bikeData.tirePressureRearBar, tirePressureRear)
                )
            }
            else -> {
                bikeData = bikeData.copy(timestamp = timestamp)
            }
        }
        // copy builds a new instance, so the object just forwarded is not the one later updates
        // replace.
        return bikeData
    }

    /**
     * Each non-null event produces exactly one forwardBikeData call carrying the whole snapshot.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null) {
            val bikeData = updateBikeData(event)
            linService.forwardBikeData(bikeData)
        } else {
            SensorLogger.logger.warning { "Sensor event is null." }
        }
    }

    /**
     * Only logs at FINE; pressure sensor accuracy changes fall through every branch unlogged.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        if (SensorLogger.logger.isLoggable(Level.FINE)) {
            if (sensor == accelerometerSensor) {
                // accuracy of angle sensor (acceleration) has changed
                SensorLogger.logger.fine("accuracy changed to $accuracy: for angle sensor (acceleration)")
            } else if (sensor == linearAccelerationSensor) {
                // accuracy of acceleration sensor (linear acceleration) has changed
                SensorLogger.logger.fine("accuracy changed to $accuracy: for acceleration sensor (linear acceleration)")
            } else if (sensor == lightSensor) {
                // accuracy of light sensor has changed
                SensorLogger.logger.fine("accuracy changed to $accuracy: for light sensor")
            }
        }
    }

    /**
     * Provider and status changes are ignored; only location fixes update the data.
     */
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /**
     * Location.speed is in metres per second. The fix is forwarded at once, independent of the
     * sensor callbacks.
     */
    override fun onLocationChanged(location: Location) {
        bikeData = bikeData.copy(timestamp = System.currentTimeMillis(), vehicleSpeedMetersPerSecond = location.speed)
        linService.forwardBikeData(bikeData)
    }

    /**
     * Nothing is forwarded here; the suffix reaches LinService with the next sensor or location
     * update.
     */
    fun setVinSuffix(vinSuffix: String?) {
        // Use last symbols only
        val vinSuffix = vinSuffix?.takeLast(7)
        bikeData = bikeData.copy(shortVin = vinSuffix)
    }

    fun registerListeners() {
        // findSensors must come first, since every sensor field is null until it runs.
        findSensors()
        linearAccelerationSensor?.also { sensor ->
            SensorLogger.logger.fine("Registering accelerometer sensor listener...")
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        accelerometerSensor?.also { sensor ->
            SensorLogger.logger.fine("Registering angle sensor listener...")
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        lightSensor?.also { sensor ->
            SensorLogger.logger.fine("Registering light sensor listener...")
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        pressureSensor?.also { sensor ->
            SensorLogger.logger.fine("Registering pressure sensor listener...")
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }

        // Either fine or coarse permission passes this check. A SecurityException from the GPS
        // provider is caught and logged instead of propagating.
        handler.post {
            if ((ContextCompat.checkSelfPermission(linService, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(linService, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
            ) {
                try {
                    // A minimum time of 0 and a minimum distance of 0 request every fix the GPS
                    // provider delivers.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0F, this)
                } catch (e: SecurityException) {
                    SensorLogger.logger.warning { "Registering location listener failed due to missing permissions" }
                }
            }
        }
    }

    fun unregisterListeners() {
        SensorLogger.logger.fine("Unregistering sensor listener...")
        // One call removes this listener from all of its sensors.
        sensorManager.unregisterListener(this)
        // The removal is posted to the same main handler, so it runs after any location request
        // still queued by registerListeners.
        handler.post {
            locationManager.removeUpdates(this)
        }
    }
}

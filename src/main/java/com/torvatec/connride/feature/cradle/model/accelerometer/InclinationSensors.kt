/*
 * Turns accelerometer readings into a pitch angle and linear-acceleration readings into a signed
 * roll value, and publishes each through its own LiveData. A sensor listener is registered only
 * while its LiveData has active observers and is removed when the last observer leaves. The flags
 * stop a listener from being registered twice. Values are posted from the sensor callback, so
 * observers receive them on the main thread.
 */
package com.torvatec.connride.feature.cradle.model.accelerometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.WelviTixApplication
import kotlin.math.atan2
import kotlin.math.sqrt

object InclinationSensors {
    /**
     * The sensor manager is fetched when this object is first used, so the application instance
     * must already exist at that point.
     */
    private val appContext: Context get() = WelviTixApplication.getInstance().applicationContext

    private val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * This sensor, or the linear-acceleration sensor, may be null on some devices. The matching
     * LiveData then never registers a listener and keeps its initial null value.
     */
    val accelerometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)

    private val pitchListener = PitchSensorListener()
    private val rollListener = RollSensorListener()

    var isPitchRegistered: Boolean = false
        private set
    var isRollRegistered: Boolean = false
        private set

    val pitchLiveData = object : MutableLiveData<Float>(null) {
        override fun onActive() {
            if (isPitchRegistered) {
                return
            }
            if (accelerometer != null) {
                sensorManager.registerListener(pitchListener, accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
                isPitchRegistered = true
            }
        }

        override fun onInactive() {
            if (!isPitchRegistered) {
                return
            }

            sensorManager.unregisterListener(pitchListener);
            isPitchRegistered = false
        }
    }

    val rollLiveData = object : MutableLiveData<Float>(null) {
        override fun onActive() {
            if (isRollRegistered) {
                return
            }

            if (linearAccelerationSensor != null) {
                sensorManager.registerListener(rollListener, linearAccelerationSensor,
                    SensorManager.SENSOR_DELAY_UI)
                isRollRegistered = true
            }
        }

        override fun onInactive() {
            if (!isRollRegistered) {
                return
            }
            sensorManager.unregisterListener(rollListener);
            isRollRegistered = false
        }
    }

    class PitchSensorListener : SensorEventListener {
        /**
         * Multiplies by 180/π to turn radians into degrees.
         */
        private fun Float.toDegrees(): Float = 57.2957795f * this

        private fun updatePitch(x: Float, y: Float, z: Float) {
            // The second argument is never negative, so the result stays within ±90°. For example,
            // a flat device gives inverted z = -9.81 and y = 0, so pitch is 0. An upright device
            // gives y = -9.81, so pitch is 90.
            return pitchLiveData.postValue(atan2(-y, sqrt(x*x + z*z)).toDegrees().coerceIn(-90f, 90f))
        }

        override fun onSensorChanged(event: SensorEvent) {
            // Accelerometer values are inverted before computing the pitch.
            with (event.values) {
                updatePitch(-this[0], -this[1], -this[2])
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
    }

    class RollSensorListener : SensorEventListener {
        private fun updateRoll(x: Float, y: Float) {
            val roll = sqrt(x*x + y*y)
            return rollLiveData.postValue(when {
                x + y < 0 -> -roll
                else -> roll
            })
        }

        override fun onSensorChanged(event: SensorEvent) {
            with (event.values) {
                // x is the negated first axis and y is the third axis with its sign kept. For
                // example, values 3 and 1 give x = -3 and y = 1, so the magnitude is about 3.16.
                // Because x + y is -2, the posted roll is -3.16.
                updateRoll(-this[0], -(-this[2]))
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
    }
}

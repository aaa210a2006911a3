/*
 * Lists features and opens their settings as child fragments, and also watches the accelerometer
 * for a double shake that pushes a HofFragment. onCreateView sets up the binding, the adapter and
 * the sensor fields. onResume registers this fragment for accelerometer events and onPause
 * unregisters it, so both rely on initSensors having run first. Each sensor event goes through
 * onSensorChanged, which turns readings into a shake count kept in lastShakeTime and shakeCount
 * and passes that count to the listener set in initSensors.
 */
package com.torvatec.connride.feature.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.feature.Features
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.standalone.KoinComponent
import kotlin.math.sqrt

/**
 * A simple list of [FeatureItem]s.
 *
 * Features are loadable modules that might have settings which can be opened via a nested child
 * fragment.
 */
class FeatureListFragment : TabChildFragment(), KoinComponent, FeatureListAdapter.FeatureItemClickListener, SensorEventListener {

    companion object {
        @JvmStatic
        fun newInstance() = FeatureListFragment()
    }

    interface ShakeListener {
        fun onShake(count: Int)
    }

    private val viewModel: FeatureListViewModel by viewModel()
    private lateinit var binding: FeaturesFragmentBinding

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var shakeListener: ShakeListener? = null

    // timestamp of last shake
    private var lastShakeTime: Long = 0
    // counts shakes
    private var shakeCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FeaturesFragmentBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@FeatureListFragment
            viewModel = this@FeatureListFragment.viewModel
        }
        // The fragment itself is the adapter's click listener, so row clicks reach onItemClick and
        // toggles reach onFeatureToggled.
        binding.recyclerView.adapter = FeatureListAdapter(this)
        initSensors()
        return binding.root
    }

    private fun initSensors() {
        sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        setShakeListener(object : ShakeListener {
            override fun onShake(count: Int) {
                // A single jolt is ignored. Only the second shake of a sequence pushes a HofFragment.
                if (count == 2) navigateToShakeTarget()
            }
        })
    }

    private fun navigateToShakeTarget() {
        val hofFragment: HofFragment = HofFragment.create()
        pushChild(hofFragment)
    }

    private fun setShakeListener(listener: ShakeListener?) {
        this.shakeListener = listener
    }

    override fun onPause() {
        sensorManager!!.unregisterListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        sensorManager!!.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onItemClick(feature: FeatureItem) {
        // A click on a feature without a settings fragment does nothing.
        val settingsFragment = Features.instance.getSettingsFragment(feature.featureId) ?: return
        pushChild(settingsFragment)
    }

    override fun onFeatureToggled(feature: FeatureItem, enabled: Boolean) {
        // The view model stores the flag and then reloads every item.
        viewModel.setFeatureEnabled(feature, enabled)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val listener: ShakeListener = shakeListener ?: return

        event?.run {
            // Dividing by standard gravity expresses each axis in g, so a device at rest measures
            // about 1.
            val gX: Float = event.values[0] / SensorManager.GRAVITY_EARTH
            val gY: Float = event.values[1] / SensorManager.GRAVITY_EARTH
            val gZ: Float = event.values[2] / SensorManager.GRAVITY_EARTH
            val force = sqrt(gX * gX + gY * gY + gZ * gZ)
            // minimum force to recognize a shake, 1 equals gravitational force
            if (force > 2.7f) {
                // Example: a reading of (30, 0, 0) gives about 3.06 g, which is above 2.7, so this
                // reading is timed as a possible shake.
                val now: Long = System.currentTimeMillis()
                // min time between two separate shakes
                if ((lastShakeTime + 500) > now)
                    // Readings within 500 ms of the last counted shake count as the same shake and
                    // are dropped without updating the time.
                    return

                // time to reset the shake count
                if ((lastShakeTime + 3000) < now)
                    // A gap of more than 3 s starts a new sequence, and because lastShakeTime
                    // starts at 0, the first shake always resets the count.
                    shakeCount = 0

                lastShakeTime = now
                // Example: shakes at t, t+800 and t+1600 ms give counts 1, 2 and 3. Only the count
                // of 2 navigates, so further shaking does not push again until a pause of more
                // than 3 s resets the count.
                shakeCount++
                listener.onShake(shakeCount)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        Unit // unused
    }
}

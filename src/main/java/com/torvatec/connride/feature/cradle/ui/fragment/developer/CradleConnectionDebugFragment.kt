/*
 * Shows the latest frame data from BikeDataStore as hex text in the title view while the fragment
 * is started. A nested preference screen loads its entries from an XML resource, limits the two
 * delay fields to numeric input, and writes accepted edits into CradleBleSettings. Edits that fail
 * parsing or validation are rejected, so neither the stored preference nor CradleBleSettings
 * changes.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleFragmentBinding2 as CradleFragmentBinding
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.model.ble.CradleBleSettings
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CradleConnectionDebugFragment : TabChildFragment() {
    private lateinit var binding: CradleFragmentBinding

    /**
     * Kept as a single field so onStop can remove the same instance that onStart registered.
     */
    private val subsetObserver = Observer<UByteArraySubset?> { updateSubsetText(it) }

    private fun updateSubsetText(subset: UByteArraySubset?) {
        // A null subset, meaning no frame yet, shows "--" instead of hex.
        val txt = subset?.toHexString() ?: "--"
        binding.titleView.text = txt
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CradleFragmentBinding.inflate(inflater)
        // Binds the layout to the view's lifecycle rather than the fragment's, which can outlive
        // the view.
        binding.lifecycleOwner = viewLifecycleOwner


        return binding.root
    }

    override fun onStop() {
        super.onStop()

        // Pairs with the registration in onStart, so frames are only rendered while the fragment
        // is visible.
        BikeDataStore.frameData.removeObserver(subsetObserver)
    }

    override fun onStart() {
        super.onStart()

        // viewLifecycleOwner is available here because onStart runs after onCreateView has created
        // the view.
        BikeDataStore.frameData.observe(viewLifecycleOwner, subsetObserver)
    }


    class PrefsFragment : PreferenceFragmentCompat() {
        /**
         * These keys must match the keys in cradle_connection_debug_preferences, otherwise
         * findPreference returns null and the listener is never attached.
         */
        private val loggingPrefKey = "cradle_settings_is_logging_nordic_semi_ble_library"

        // -1 means to use existing values from CradleBleSettings
        private val unbondedDelayPrefKey = "pref_service_discovery_delay_unbonded"
        private fun setUnbondedDelayInputType(editText: EditText) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }

        private fun onUnbondedDelayChanged(preference: Preference, newValue: Any?) : Boolean {
            // For example, "250" parses to 250 and is stored as secondaryTimeout, while "" or
            // "abc" becomes -1 and is rejected.
            val delay = newValue?.toString()?.toIntOrNull() ?: -1
            val valid = delay >= 0
            if (valid) {
                CradleBleSettings.secondaryTimeout = delay
            }
            // Returning false makes the preference library discard the change, so the stored value
            // and CradleBleSettings stay as they were.
            return valid
        }

        private val bondedDelayPrefKey = "pref_service_discovery_delay_bonded"

        private fun setBondedDelayInputType(editText: EditText) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }

        private fun onBondedDelayChanged(preference: Preference, newValue: Any?) : Boolean {
            // Same parsing as the unbonded delay, but an accepted value goes to primaryTimeout, so
            // "0" is allowed and "-5" is refused.
            val delay = newValue?.toString()?.toIntOrNull() ?: -1
            val valid = delay >= 0
            if (valid) {
                CradleBleSettings.primaryTimeout = delay
            }
            return valid
        }

        private fun onLoggingChanged(preference: Preference, newValue: Any?): Boolean {
            // Only a Boolean value is applied; anything else leaves the switch and
            // CradleBleSettings.enabled unchanged.
            val changed = newValue is Boolean
            if (changed) {
                CradleBleSettings.enabled = newValue as Boolean
            }

            return changed
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.cradle_connection_debug_preferences)

            // The safe call skips setup without error when the key is absent from the resource.
            preferenceManager.findPreference<EditTextPreference>(unbondedDelayPrefKey)?.apply {
                // Runs every time the edit dialog binds its EditText, so the numeric keyboard
                // applies on each open.
                setOnBindEditTextListener { text ->
                    setUnbondedDelayInputType(text)
                }

                setOnPreferenceChangeListener { preference, newValue ->
                    onUnbondedDelayChanged(preference, newValue)
                }
            }

            preferenceManager.findPreference<EditTextPreference>(bondedDelayPrefKey)?.apply {
                setOnBindEditTextListener { text ->
                    setBondedDelayInputType(text)
                }

                setOnPreferenceChangeListener { preference, newValue ->
                    onBondedDelayChanged(preference, newValue)
                }
            }

            preferenceManager.findPreference<SwitchPreferenceCompat>(loggingPrefKey)?.apply {
                // The switch shows the live CradleBleSettings state rather than only what was last
                // saved.
                isChecked = CradleBleSettings.enabled
                setOnPreferenceChangeListener { preference, newValue ->
                    onLoggingChanged(preference, newValue)
                }
            }
        }
    }
}

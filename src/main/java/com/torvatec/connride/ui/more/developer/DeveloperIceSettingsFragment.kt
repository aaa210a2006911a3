/*
 * Hosts developer settings for ice timeouts, heartbeat and trace values, plus an action that
 * resets the ICC service. The nested preference fragment loads the XML and then configures each
 * listed numeric key according to the preference type it turned out to be. Edit-text fields get a
 * numeric keyboard, a summary that echoes the value and a non-negative-integer check, while list
 * fields get only a value summary.
 */
package com.torvatec.connride.ui.more.developer

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.torvatec.connride.R
import com.torvatec.connride.databinding.DeveloperIceSettingsBinding
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.ui.tabfragment.TabChildFragment

class DeveloperIceSettingsFragment : TabChildFragment()
{
    class PrefsFragment : PreferenceFragmentCompat()
    {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
        {
            addPreferencesFromResource(R.xml.developer_ice_settings)

            val numericKeys = listOf(
                "developer.ice.default.invocationtimeout",
                "developer.ice.default.timeout",
                "developer.ice.acm.heartbeat",
                "developer.ice.trace.network",
                "developer.ice.trace.protocol",
                "developer.ice.trace.retry",
                "developer.ice.trace.threadPool"
            )

            numericKeys.forEach { key ->
                (findPreference<Preference>(key) as? EditTextPreference)?.apply {
                    setOnBindEditTextListener(::setNumericInputAndSelectAll)
                    summaryProvider = EditTextPreference.SimpleSummaryProvider.getInstance()
                    setOnPreferenceChangeListener(::isValidIntegerValue)
                }

                (findPreference<Preference>(key) as? ListPreference)?.apply {
                    summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
                }
            }

            findPreference<Preference>("developer.ice.close_connection")?.apply {
                setOnPreferenceClickListener(::onCloseConnectionClicked)
            }
        }

        private fun setNumericInputAndSelectAll(editText: EditText)
        {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            // Selecting all lets a typed value replace the old one instead of being appended to
            // it.
            editText.selectAll()
        }

        private fun isValidIntegerValue(preference: Preference, newValue: Any?): Boolean
        {
            val value = newValue as? String
            // Empty or null input is accepted; "30" passes, while "-1" and "abc" are rejected, and
            // a rejected value leaves the stored setting unchanged.
            return value.isNullOrEmpty() || value.toIntOrNull()?.let { it >= 0 } == true
        }

        private fun onCloseConnectionClicked(preference: Preference): Boolean
        {
            // The click resets the ICC engine's service, and returning true marks the click as
            // handled.
            IccEngine.getInstance().resetService()
            return true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return DeveloperIceSettingsBinding.inflate(
            inflater, container, false
        ).root
    }
}

/*
 * Shows the developer VDS settings screen. The outer fragment inflates its layout, and the nested
 * PrefsFragment loads the preferences from XML. It then gives each listed ListPreference a summary
 * that displays the currently selected entry.
 */
package com.torvatec.connride.ui.more.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.torvatec.connride.R
import com.torvatec.connride.databinding.DeveloperVdsSettingsBinding
import com.torvatec.connride.ui.tabfragment.TabChildFragment

class DeveloperVdsSettingsFragment : TabChildFragment() {

    class PrefsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.developer_vds_settings)

            // Setup summary provider for list preferences
            val listPreferenceKeys = listOf(
                    "developer.vds.subscription_set"
            )
            // Keys that are missing, or whose preference is not a ListPreference, are silently
            // skipped by mapNotNull. To add more list summaries, extend the key list above.
            listPreferenceKeys
                    .mapNotNull { findPreference<Preference>(it) as? ListPreference }
                    .forEach { it.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is returned without attaching it, so the container is not given the
        // view twice.
        return DeveloperVdsSettingsBinding.inflate(inflater, container, false).root
    }

}

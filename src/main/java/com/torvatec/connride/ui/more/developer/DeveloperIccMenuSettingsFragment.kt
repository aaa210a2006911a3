/*
 * Hosts a developer screen of four switches for ICC connection and display options. The outer
 * fragment only inflates its layout via view binding, while the nested PreferenceFragmentCompat
 * loads the preference XML, seeds each switch from DeveloperSettings and attaches a change
 * handler. Each handler writes the new value to DeveloperSettings, and three of the four then post
 * an ICC menu-changed event on the EventBus.
 */
package com.torvatec.connride.ui.more.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.torvatec.connride.R
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.tabfragment.TabChildFragment

class DeveloperIccMenuSettingsFragment : TabChildFragment()
{
    class PrefsFragment : PreferenceFragmentCompat()
    {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
        {
            addPreferencesFromResource(R.xml.developer_icc_menu_settings)

            (findPreference<Preference>("developer_settings_enable_close_connection_on_icc") as? SwitchPreference)?.apply {
                isChecked = DeveloperSettings.isEnableCloseConnectionOnIcc()
                setOnPreferenceChangeListener(::onCloseConnectionOnIccChanged)
            }

            (findPreference<Preference>("developer_settings_show_map_controls_on_icc") as? SwitchPreference)?.apply {
                isChecked = DeveloperSettings.isShowMapControlsOnIcc()
                setOnPreferenceChangeListener(::onShowMapControlsChanged)
            }

            (findPreference<Preference>("developer_settings_show_map_zoom_controls_on_icc") as? SwitchPreference)?.apply {
                isChecked = DeveloperSettings.isShowMapZoomControlsOnIcc()
                setOnPreferenceChangeListener(::onShowMapZoomControlsChanged)
            }

            (findPreference<Preference>("developer_settings_show_skip_waypoint_popup") as? SwitchPreference)?.apply {
                isChecked = DeveloperSettings.isShowSkipWaypointPopup()
                setOnPreferenceChangeListener(::onShowSkipWaypointPopupChanged)
            }
        }

        private fun onCloseConnectionOnIccChanged(preference: Preference, value: Any?): Boolean
        {
            // Comparing with true maps a null or non-Boolean value to false instead of throwing.
            DeveloperSettings.setEnableCloseConnectionOnIcc(value == true)
            EventBus.post(EventType.EVENT_TYPE_ICC_MAIN_MENU_CHANGED)
            // Returning true lets the preference accept the change; returning false would keep the
            // switch in its old state.
            return true
        }

        private fun onShowMapControlsChanged(preference: Preference, value: Any?): Boolean
        {
            DeveloperSettings.setShowMapControlsOnIcc(value == true)
            EventBus.post(EventType.EVENT_TYPE_ICC_MAIN_MENU_CHANGED)
            return true
        }

        private fun onShowMapZoomControlsChanged(preference: Preference, value: Any?): Boolean
        {
            DeveloperSettings.setShowMapZoomControlsOnIcc(value == true)
            // This switch posts the map-menu event, unlike the two handlers above, which post the
            // main-menu event.
            EventBus.post(EventType.EVENT_TYPE_ICC_MAP_MENU_CHANGED)
            return true
        }

        private fun onShowSkipWaypointPopupChanged(preference: Preference, value: Any?): Boolean
        {
            // No event is posted for this switch; only the stored setting changes.
            DeveloperSettings.setShowSkipWaypointPopup(value == true)
            return true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // attachToRoot is false because onCreateView must return the view unattached and let the
        // fragment manager add it to the container.
        return com.torvatec.connride.databinding.DeveloperIccMenuSettingsBinding.inflate(inflater, container, false).root
    }
}

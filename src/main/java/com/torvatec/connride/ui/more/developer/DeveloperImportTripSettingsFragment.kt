/*
 * Provides developer actions for bringing trip and route data into the app. The outer fragment
 * only inflates its layout, while the nested PrefsFragment loads the preference XML and binds each
 * preference key to one action. The protobuf import runs through a document picker,
 * onActivityResult with request code 108, and then ProtobufImporterUtil with a progress dialog.
 * The remaining clicks call DummyDataGenerator directly or store the GPX waypoint flag in
 * DeveloperSettings.
 */
package com.torvatec.connride.ui.more.developer

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.torvatec.connride.R
import com.torvatec.connride.databinding.DeveloperImportTripSettingsBinding
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.more.FontAlertDialogBuilder
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment

class DeveloperImportTripSettingsFragment : TabChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment host adds the returned root view to the
        // container itself.
        return DeveloperImportTripSettingsBinding.inflate(inflater, container, false).root
    }

    class PrefsFragment : PreferenceFragmentCompat() {

        private fun launchImportPicker() {
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that can
            // be opened as streams.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            // The request code 108 must match the check in onActivityResult, or the picked files
            // are never imported.
            startActivityForResult(intent, 108)
        }

        private fun importProtobufTrips(data: Intent?) {
            // The dialog is indeterminate and cannot be cancelled by the user. Only the completion
            // callback below dismisses it.
            val progressDialog = ProgressDialog(context).apply {
                isIndeterminate = true
                setMessage("Importing trip...")
                setCancelable(false)
                show()
            }

            data ?: return
            val context = context ?: return

            // The first callback receives the current file and the total count, for example
            // "Importing file 2/5". The second callback receives maps of successful and failed
            // URIs once the import finishes.
            ProtobufImporterUtil.importProtobuf(context, data,
                { uri, position, count ->
                    progressDialog.setMessage("Importing file ${position}/${count}")
                },
                { success: Map<Uri, Long>, failure: Map<Uri, Exception> ->
                    progressDialog.dismiss()
                    // Only the case of exactly one success and no failures opens the trip
                    // directly. For example, 2 successes and 1 failure show "Imported 2 trips, 1
                    // errors" instead.
                    if (success.size == 1 && failure.isEmpty()) {
                        // The trip details are pushed only when the parent is a TabChildFragment.
                        // With any other parent the expression is null and nothing happens. The
                        // Long recorded for the single imported URI is passed to newInstance.
                        parentFragment?.let { if (it is TabChildFragment) it else null }
                            ?.pushChild(TripDetailsFragment.newInstance(success.entries.first().value))
                    } else {
                        FontAlertDialogBuilder(requireContext())
                            .setTitle("Info")
                            .setMessage("Imported ${success.size} trips, ${failure.size} errors")
                            .setPositiveButton(android.R.string.ok, null)
                            .setCancelable(true)
                            .show()
                    }
                })
        }

        /**
         * Each click handler returns true to mark the click as handled.
         */
        private fun importDemoTrips(preference: Preference?): Boolean {
            DummyDataGenerator.importDemoTrips(requireContext())
            return true
        }

        private fun onImportProtobufClicked(preference: Preference?): Boolean {
            launchImportPicker()
            return true
        }

        private fun onGenerateRoutesClicked(preference: Preference?): Boolean {
            DummyDataGenerator.generatePlannedAndImportedRoutes(
                requireContext(),
                200
            )
            return true
        }

        private fun onGenerateTripsClicked(preference: Preference?): Boolean {
            DummyDataGenerator.generateRecordedTrips(
                requireContext(),
                200,
                true
            )
            return true
        }

        private fun onWaypointsPreferenceChanged(preference: Preference?, newValue: Any?): Boolean {
            // Only a Boolean true enables the setting. Any other new value stores false. Returning
            // true lets the switch accept the change.
            DeveloperSettings.setImportGpxImportRouteAsWaypoints(newValue == true)
            return true
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.developer_import_trip_settings)

            findPreference<Preference>("developer_settings_import_demo_trips")?.apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener { importDemoTrips(it) }
            }

            findPreference<Preference>("developer_settings_import_protobuf_trip")?.apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener { onImportProtobufClicked(it) }
            }

            findPreference<Preference>("developer_settings_generate_routes")?.apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener { onGenerateRoutesClicked(it) }
            }

            findPreference<Preference>("developer_settings_generate_trips")?.apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener { onGenerateTripsClicked(it) }
            }

            findPreference<SwitchPreference>("developer_settings_import_gpx_import_route_as_waypoints")?.apply {
                // The switch is set from DeveloperSettings each time the preferences are created,
                // so it shows the stored value rather than the XML default.
                isChecked = DeveloperSettings.isImportGpxImportRouteAsWaypoints()
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue -> onWaypointsPreferenceChanged(preference, newValue) }
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 108) {
                if (resultCode == Activity.RESULT_OK) {
                    importProtobufTrips(data)
                }
            } else {
                // Other request codes are passed to the superclass so that they are still handled.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }

    }
}

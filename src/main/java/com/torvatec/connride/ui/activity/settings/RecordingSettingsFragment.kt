/*
 * Shows recording settings as a tab with three sliding bars and three switches bound to
 * RecordingSettingsViewModel. Switch changes go straight to the view model, and the fragment
 * serves as its listener: it opens permission explanation screens for a result, shows
 * RecordingDisclaimerDialog when asked, and redraws its views when a permission is denied. Results
 * return through onActivityResult with the view model's own request code, and the view model state
 * is refreshed on every resume.
 */
package com.torvatec.connride.ui.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper

import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.RecordingSettingsBinding
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.PhotoPermissionExplanationActivity
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar.NavigationIconType
import com.torvatec.connride.utils.StyleUtil

import org.koin.android.viewmodel.ext.android.viewModel

class RecordingSettingsFragment : TabChildToolbarFragment(),
    RecordingSettingsViewModel.RecordingSettingsListener {

    private lateinit var binding: RecordingSettingsBinding
    private val viewModel: RecordingSettingsViewModel by viewModel()

    override fun getStatusBarColor(): StyleUtil.StatusBarColor = StyleUtil.StatusBarColor.DARK

    companion object {
        private const val KEY_SHOW_CLOSE_BUTTON = "showCloseButton"

        /**
         * With no arguments or a false flag, the toolbar keeps whatever navigation icon the layout
         * gives it.
         */
        fun newInstance(showCloseButton: Boolean): RecordingSettingsFragment {
            return RecordingSettingsFragment().apply {
                arguments = Bundle().apply { putBoolean(KEY_SHOW_CLOSE_BUTTON, showCloseButton) }
            }
        }
    }

    /**
     * Runs once per view creation. OnCheckedChangeListener also fires on programmatic changes,
     * such as a binding updating a switch, so these setters can receive values that no tap
     * produced.
     */
    private fun setUpViews() {
        binding.metricRecordingSlidingBar.setAdapter(MetricSlidingBar())
        binding.longDurationRecordingSlidingBar.setAdapter(LongDurationSlidingBar())
        binding.durationRecordingSlidingBar.setAdapter(DurationSlidingBar())

        binding.backgroundLocationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setBackgroundLocationEnabled(isChecked)
        }
        binding.speedRecordingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setFeatureEnabled(isChecked)
        }
        binding.autoEmbedPicturesSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setStorageEnabled(isChecked)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dark spotlight theme is forced whatever the host's theme; using viewLifecycleOwner
        // stops observers when the view is destroyed even if the fragment stays alive.
        val themedInflater = LayoutInflater.from(ContextThemeWrapper(context, StyleRes.spotlightDark))
        binding = RecordingSettingsBinding.inflate(themedInflater, container, false).apply {
            viewModel = this@RecordingSettingsFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }
        // Binding comes before setUpViews, so the view model has its listener before any switch
        // can report a change.
        viewModel.bind(this, viewLifecycleOwner)

        arguments?.let {
            if (it.getBoolean(KEY_SHOW_CLOSE_BUTTON, false)) {
                binding.toolbar.setNavigationIconType(NavigationIconType.CLOSE)
            }
        }

        setUpViews()

        return binding.root
    }

    override fun showVersionUpdateRequired() {
        RecordingDisclaimerDialog
            .newInstance(RecordingDisclaimerDialog.DialogStyle.fromStyleRes(StyleRes.forestBlueDefault))
            .show(parentFragmentManager, "RecordingDisclaimerDialog", this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshState()
    }

    /**
     * With no context, such as when detached, the request is dropped; the requestCode comes from
     * the view model and comes back to it in onActivityResult.
     */
    override fun requestBackgroundLocation(requestCode: Int) {
        context?.let { startActivityForResult(Intent(it, LocationPermissionExplanationActivity::class.java), requestCode) }
    }

    override fun requestStorage(requestCode: Int) {
        context?.let { startActivityForResult(Intent(it, PhotoPermissionExplanationActivity::class.java), requestCode) }
    }

    /**
     * Only the request and result codes are passed on; the returned data is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode)
    }

    /**
     * Refreshing the bars and invalidating every binding makes the switches and bars redisplay the
     * view model's current values rather than what the user last toggled.
     */
    override fun showPermissionDenied() {
        binding.metricRecordingSlidingBar.refresh()
        binding.longDurationRecordingSlidingBar.refresh()
        binding.durationRecordingSlidingBar.refresh()
        binding.invalidateAll()
    }
}

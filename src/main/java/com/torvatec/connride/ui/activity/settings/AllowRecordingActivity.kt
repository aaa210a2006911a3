/*
 * Shows a screen where the user opts into recording features (background location, which doubles
 * as the disclaimer flag, plus speed recording and auto-embedded pictures), with the layout bound
 * to AllowRecordingViewModel's LiveData. The activity is that view model's listener: turning on an
 * option whose permission is missing opens an explanation screen, and each resume switches off
 * options whose permission is still missing. Continue either shows RecordingDisclaimerDialog first
 * or saves the choices at once, and confirming the dialog saves them the same way. The theme from
 * the intent must be applied before super.onCreate.
 */
package com.torvatec.connride.ui.activity.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.AllowRecordingBinding
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.PhotoPermissionExplanationActivity
import com.torvatec.connride.ui.toolbar.ToolbarActivity
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar.NavigationIconType
import com.torvatec.connride.utils.AppVersionUtil
import com.torvatec.connride.utils.PermissionsUtil

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class AllowRecordingActivity : ToolbarActivity(), AllowRecordingViewModel.AllowRecordingListener,
    RecordingDisclaimerDialog.Listener {

    private val settingsStore: IAppSettings by inject()

    private lateinit var binding: AllowRecordingBinding

    /**
     * Falls back to spotlightDefault when the intent has no style extra; also picks the disclaimer
     * dialog's style in onContinueClicked.
     */
    private var style: Int = StyleRes.spotlightDefault

    private val viewModel: AllowRecordingViewModel by viewModel()

    private val backgroundLocationPermission = PermissionsUtil.Permission.BACKGROUND_LOCATION
    private val storagePermission = PermissionsUtil.Permission.READ_EXTERNAL_STORAGE

    private fun loadNavigationIcon() {
        // The safe cast turns a missing or mistyped extra into null, which falls back to CLOSE.
        val navigationIcon = intent.getSerializableExtra(KEY_NAVIGATION_ICON) as? NavigationIconType
        viewModel.setNavigationIconType(navigationIcon ?: NavigationIconType.CLOSE)
    }

    /**
     * Copies the view model's current values into RecordingSettings: the disclaimer flag becomes
     * the trip setting. It then records a fixed version name as the shown version and returns
     * RESULT_OK, so the values saved are whatever the switches hold at this moment.
     */
    private fun finishWithResult() {
        RecordingSettings.setTripEnabled(viewModel.getDisclaimerAccepted().value)
        RecordingSettings.isFeatureEnabled = viewModel.getSpeedRecordingEnabled().value
        RecordingSettings.setAutoEmbedPictures(viewModel.getAutoEmbedPicturesEnabled().value)
        settingsStore.allowRecordingShownVersionName = "4.0.1"
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Runs on every resume, including the return from an explanation screen. A cleared disclaimer
     * flag also makes the view model's mediators switch off speed recording and picture embedding
     * while they are observed, so missing background location turns all three off.
     */
    private fun refreshPermissions() {
        if (!backgroundLocationPermission.isGranted()) {
            viewModel.setDisclaimerAccepted(false)
        }
        if (!storagePermission.isGranted()) {
            viewModel.setAutoEmbedPicturesEnabled(false)
        }
    }

    override fun onSpeedRecordingRequested(value: Boolean) {
    }

    /**
     * Only turning the option on with the permission missing opens the explanation; it is not
     * started for a result, and its outcome is picked up by refreshPermissions on resume.
     */
    override fun onBackgroundLocationRequested(value: Boolean) {
        if (value && !PermissionsUtil.Permission.BACKGROUND_LOCATION.isGranted()) {
            startActivity(Intent(this, LocationPermissionExplanationActivity::class.java))
        }
    }

    override fun onPhotoPermissionRequested(value: Boolean) {
        if (value && !storagePermission.isGranted()) {
            startActivity(Intent(this, PhotoPermissionExplanationActivity::class.java))
        }
    }

    /**
     * setTheme must precede super.onCreate and inflation so the layout uses the chosen style; the
     * lifecycle owner lets bound LiveData update views, and bind registers this activity as the
     * delegate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        style = intent.getIntExtra(EXTRA_STYLE, StyleRes.spotlightDefault)
        setTheme(style)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.allowRecording)
        binding.setLifecycleOwner(this)
        binding.viewModel = viewModel
        viewModel.bind(this, this)
        loadNavigationIcon()
    }

    override fun onResume() {
        super.onResume()
        refreshPermissions()
    }

    override fun onContinueClicked() {
        // The dialog appears only when the disclaimer is accepted and the legacy version is not;
        // e.g. with the disclaimer off, the choices are saved immediately.
        if (viewModel.getDisclaimerAccepted().value && !AppVersionUtil.isLegacyVersionAccepted()) {
            RecordingDisclaimerDialog
                .newInstance(RecordingDisclaimerDialog.DialogStyle.fromStyleRes(style))
                .show(supportFragmentManager, "RecordingDisclaimerDialog")
        } else {
            finishWithResult()
        }
    }

    /**
     * Records a fixed accepted version name, then saves and finishes exactly as the no-dialog path
     * does.
     */
    override fun onConfirmed() {
        RecordingSettings.setAcceptedVersionName("4.0.1")
        finishWithResult()
    }

    companion object {
        private const val EXTRA_STYLE = "AllowRecordingActivity.Style"
        private const val KEY_NAVIGATION_ICON = "AllowRecordingActivity.NavigationIcon"

        /**
         * Builds the intent whose two extras onCreate and loadNavigationIcon read back; the enum
         * is stored as a Serializable extra.
         */
        fun createIntent(context: Context, style: Int, navigationIcon: NavigationIconType): Intent {
            return Intent(context, AllowRecordingActivity::class.java).apply {
                putExtra(EXTRA_STYLE, style)
                putExtra(KEY_NAVIGATION_ICON, navigationIcon)
            }
        }
    }
}

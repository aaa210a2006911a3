package com.torvatec.connride.ui.more.developer

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.torvatec.connride.R
import com.torvatec.connride.exporter.ExportFileProvider
import com.torvatec.connride.feature.ui.FeatureListFragment
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.ui.more.FontAlertDialogBuilder
import com.torvatec.connride.ui.progress.ProgressActions
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.backup.BackupRestoreBase
import com.torvatec.connride.utils.log.LogFiles
import com.torvatec.connride.utils.log.LogZipTask
import i4.SdkLogging
import java.io.File
import java.lang.ref.WeakReference

/**
 * The developer screen of the More tab, shown while the developer options are visible: it packs
 * the app's log files into a zip and hands it to a share target, crashes the app on purpose
 * after a confirmation, opens the trip import settings, exports the database to a file the rider
 * picks or imports one (DatabaseImporter), and backs the app's data up or restores it
 * (BackupRestoreBase), lists the features to switch on or off (FeatureListFragment) and opens the bike display's menu, bike link and
 * bike data settings. The cradle's DeveloperKeyFragment adds its key and swipe handling to it.
 */
open class DeveloperFragment : TabChildToolbarFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.developer_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.setTitle(R.string.developer_title)
        val exportButton = view.requireViewById<Button>(R.id.button_export_logs)
        exportButton.setOnClickListener { exportLogs(exportButton) }
        view.requireViewById<Button>(R.id.button_clear_app_data).setOnClickListener {
            FontAlertDialogBuilder(requireContext())
                .setMessage(R.string.developer_crash_confirm)
                .setPositiveButton(android.R.string.ok, ClearDataClickListener.INSTANCE)
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        view.requireViewById<Button>(R.id.button_import_trips).setOnClickListener { pushChild(DeveloperImportTripSettingsFragment()) }
        view.requireViewById<Button>(R.id.button_export_database).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/x-sqlite3").putExtra(Intent.EXTRA_TITLE, "WelviTix.sqlite"), REQUEST_EXPORT_DATABASE)
        }
        view.requireViewById<Button>(R.id.button_import_database).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_IMPORT_DATABASE)
        }
        view.requireViewById<Button>(R.id.button_backup).setOnClickListener { BackupRestoreBase.launchBackup(this) }
        view.requireViewById<Button>(R.id.button_restore).setOnClickListener { BackupRestoreBase.launchRestore(this) }
        view.requireViewById<Button>(R.id.button_features).setOnClickListener { pushChild(FeatureListFragment.newInstance()) }
        view.requireViewById<Button>(R.id.button_icc_menu_settings).setOnClickListener { pushChild(DeveloperIccMenuSettingsFragment()) }
        view.requireViewById<Button>(R.id.button_ice_settings).setOnClickListener { pushChild(DeveloperIceSettingsFragment()) }
        view.requireViewById<Button>(R.id.button_vds_settings).setOnClickListener { pushChild(DeveloperVdsSettingsFragment()) }
    }

    /** The file picked for the database export or import, the backup or the restore. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val context = requireContext()
        val progress by lazy { ProgressDialog(context).apply { setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); setCancelable(false) } }
        when {
            resultCode != Activity.RESULT_OK -> super.onActivityResult(requestCode, resultCode, data)
            requestCode == REQUEST_EXPORT_DATABASE -> WelviTixDatabaseController.instance.exportDatabase(context, data) { success ->
                Toast.makeText(context, if (success) R.string.core_developer_database_exported else R.string.core_developer_database_export_failed, Toast.LENGTH_LONG).show()
            }
            requestCode == REQUEST_IMPORT_DATABASE -> DatabaseImporter().let { importer ->
                importer.getUriFromIntent(data)?.let { importer.importDatabase(requireActivity(), it) }
            }
            BackupRestoreBase.handleActivityResult(context, requestCode, resultCode, data, BackupProgressHandler(progress), RestoreProgressHandler(progress)) -> progress.show()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** Zips the log directories (the app's and the navigation library's) into the cache's share folder; the button stays disabled meanwhile. */
    private fun exportLogs(button: Button) {
        val context = requireContext()
        val actions = ProgressActions.Builder(context).addDisabledView(button).build()
        val zip = File(File(context.cacheDir, "share").apply { mkdirs() }, "logs.zip")
        LogZipTask(listOf(LogFiles.getLogDirectory(context), SdkLogging.getLogDirectory(context)).filter { it.isDirectory }, zip).apply {
            setPreExecuteListener(ExportDoneListener(actions))
            setSuccessListener(ZipReadyListener(actions, WeakReference(this@DeveloperFragment), this@DeveloperFragment))
            setErrorListener(ExportErrorListener(actions, WeakReference(this@DeveloperFragment), this@DeveloperFragment))
        }.execute()
    }

    /** Offers the exported zip to the apps that take a shared file. */
    fun shareExportedFile(context: Context, fragment: Fragment, zip: File) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("application/zip")
            .putExtra(Intent.EXTRA_STREAM, ExportFileProvider.createUri(context, zip))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(Intent.createChooser(intent, context.getString(R.string.developer_export_logs)))
    }

    fun showExportFailure(context: Context, e: Throwable) {
        Toast.makeText(context, context.getString(R.string.developer_export_failed, e.message), Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val REQUEST_EXPORT_DATABASE = 527
        private const val REQUEST_IMPORT_DATABASE = 528
    }

    /** The actions of the developer screen's buttons. */
    class InteractionHandler {
        companion object {
            /** The confirmed "clear app data" crashes the app, to try the crash reporting. */
            @JvmStatic
            fun crashAfterConfirm(dialog: DialogInterface, which: Int) {
                throw IllegalStateException("Crash requested in the developer settings")
            }
        }
    }
}

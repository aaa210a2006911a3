/*
 * Base of the explanation screens for the permissions that the connection to the bike needs
 * (Bluetooth, phone state), declared nowhere: written from those screens. The screen shows
 * explanationConfig; its button opens dialogConfig's dialog, whose confirming button asks the
 * system for permissionRequest. A grant closes the screen; a denial shows resultConfig's dialog,
 * whose confirming button asks again (or opens the app's settings once the system no longer asks)
 * and whose cancelling button closes the screen. Skip closes it too. A subclass reads
 * permissionRequest.accepted() as the screen goes (onDestroy).
 */
package com.torvatec.connride.ui.permissions

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.dialog.MessageDialog
import com.torvatec.connride.utils.PermissionsUtil
import permission.PermissionRequest

abstract class BaseConnectionPermissionActivity : BaseActivity() {

    abstract val permissionRequest: PermissionRequest

    abstract val explanationConfig: BaseViewModel

    abstract val dialogConfig: BaseViewModel

    abstract val resultConfig: BaseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connection_permission_activity)
        val config = explanationConfig
        requireViewById<TextView>(R.id.connectionPermissionTitle).apply {
            text = config.title
            gravity = if (config.centerTitle) Gravity.CENTER_HORIZONTAL else Gravity.START
        }
        requireViewById<ImageView>(R.id.connectionPermissionIcon).setImageResource(config.icon)
        requireViewById<TextView>(R.id.connectionPermissionMessage).text = config.message
        requireViewById<TextView>(R.id.connectionPermissionSubtext).text = config.subtext
        requireViewById<Button>(R.id.connectionPermissionContinue).apply {
            text = dialogConfig.message
            setOnClickListener { showDialog(dialogConfig) { requestPermission() } }
        }
        requireViewById<Button>(R.id.connectionPermissionSkip).apply {
            visibility = if (config.skipButtonVisible) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }
    }

    /** Back from the system dialog or the app's settings with the permissions given, the screen closes. */
    override fun onResume() {
        super.onResume()
        if (permissionRequest.accepted()) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (!permissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun requestPermission() {
        permissionRequest.request(this) { accepted ->
            if (accepted) {
                finish()
            } else {
                showDialog(resultConfig, onCancel = { finish() }) {
                    if (permissionRequest.isPermanentlyDenied) {
                        PermissionsUtil.openAppSettings(this)
                    } else {
                        requestPermission()
                    }
                }
            }
        }
    }

    private fun showDialog(config: BaseViewModel, onCancel: () -> Unit = {}, onConfirm: () -> Unit) {
        MessageDialog().apply {
            config.dialogTitle?.let { setTitle(it) }
            config.dialogMessage?.let { setMessage(it) }
            setPositiveButton(config.message) { onConfirm() }
            config.subtext?.let { addButton(it) { onCancel() } }
        }.show(this)
    }
}

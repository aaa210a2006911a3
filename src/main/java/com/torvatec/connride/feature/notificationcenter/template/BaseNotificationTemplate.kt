/*
 * Gives notification templates shared helpers: reading a bundled asset file as text, turning that
 * JSON into a Notification, and rendering the first BODY component's text. The templates in this
 * package call them in that order: readAsset, then parseNotification, then getBodyText on the
 * parsed content. Read and parse failures are logged at SEVERE and come back as null instead of
 * being thrown.
 */
package com.torvatec.connride.feature.notificationcenter.template

import android.content.Context
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.logging.Level

abstract class BaseNotificationTemplate {

    /**
     * Only JsonSyntaxException is caught; it leaves result null, so callers must handle a null
     * Notification.
     */
    protected fun parseNotification(json: String): Notification? {
        val gson = Gson()
        var result: Notification? = null
        try {
            result = gson.fromJson(json, Notification::class.java)
        } catch (ex: JsonSyntaxException) {
            NotificationLog.getLogger().log(Level.SEVERE, "Notification template could not be parsed", ex)
        }
        return result
    }

    protected open fun getBodyText(context: Context, content: List<NotificationComponent>): String {
        // The text of the first BODY component with its placeholders filled in; empty when there is
        // none.
        return content.firstOrNull { it.type == NotificationComponentType.BODY }?.let { StringComponentFormatter(context).format(it).toString() }.orEmpty()
    }

    protected fun readAsset(context: Context, fileName: String): String? {
        var json: String? = null
        try {
            // use closes the stream even when reading fails; an IOException, such as a missing
            // asset, leaves json null.
            json = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (ex: IOException) {
            NotificationLog.getLogger().log(Level.SEVERE, "Error while reading JSON file", ex)
        }
        return json
    }
}

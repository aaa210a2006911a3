/*
 * Data binding adapters that set notification text. The body comes from a string resource name or
 * from placeholder formatters, a date is shown as a time, a yesterday label or a short date, and
 * other text is looked up by resource name. A null date or body leaves the text unchanged.
 */
package com.torvatec.connride.feature.notificationcenter.ui.binding

import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.feature.notificationcenter.template.FormatterRegistry
import com.torvatec.connride.feature.notificationcenter.template.StringComponentFormatter
import com.torvatec.connride.utils.extensions.android.getStringByName
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Binding adapter for getting the text of a notification body.
 */
@BindingAdapter("msg_body")
internal fun TextView.bindBody(notificationComponent: NotificationComponent) {
    if (notificationComponent.type == NotificationComponentType.BODY) {
        // This is the fallback for any placeholder whose role has no handler in FormatterRegistry.
        // Each loop pass formats the whole component and overwrites value, so only the last
        // placeholder's role decides the result.
        val localizedValue = StringComponentFormatter(context)
        var value: CharSequence? = null

        // check if there are placeholders and the correct formatter
        if (notificationComponent.placeholders.isNullOrEmpty()) {
            // non placeholder
            value = notificationComponent.value
            // With no placeholders, the raw value is used unless getIdentifier finds a string
            // resource of that name (non-zero id), in which case that resource's text replaces it.
            resources.getIdentifier(notificationComponent.value, "string", context.packageName)
                .takeIf { it != 0 }
                ?.let {
                    // got a valid id and resource exists
                    value = resources.getText(it)
                }
        } else {
            // has placeholders case (<values dependent>)
            notificationComponent.placeholders.forEach { placeholder ->
                value = FormatterRegistry.getHandler(placeholder.role)?.format(notificationComponent)
                    ?: localizedValue.format(notificationComponent)
            }
        }

        text = value

        // Making the view clickable and setting LinkMovementMethod lets link spans in the resolved
        // text respond to taps.
        isClickable = true
        setLinksClickable(true)
        movementMethod = LinkMovementMethod.getInstance()

        visibility = View.VISIBLE
    } else
        visibility = View.GONE
}

@BindingAdapter("notification_relative_date")
internal fun TextView.bindDate(date: Date?) {
    date?.let {
        // A date from today shows only the short time. If adding one day lands in today, the date
        // was yesterday: for example, 23:00 yesterday plus 24 hours is 23:00 today, so the
        // yesterday string is shown. Anything older gets a short date.
        text = if (DateUtils.isToday(date.time)) {
            DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date)
        } else if (DateUtils.isToday(date.time + DateUtils.DAY_IN_MILLIS)) {
            context.resources.getString(StringResources.yesterday)
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date)
        }
    }
}

@BindingAdapter("notification_body")
internal fun TextView.bindLocalizedText(body: String?) {
    body?.let {
        text = context.getStringByName(it)
    }
}

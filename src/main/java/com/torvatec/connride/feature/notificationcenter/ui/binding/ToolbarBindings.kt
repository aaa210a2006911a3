/*
 * Binding adapter that sets the toolbar title from the notification's title. It uses the string
 * resource of that name when one exists (non-zero id) and the raw title text otherwise; a null
 * notification leaves the title unchanged.
 */
package com.torvatec.connride.feature.notificationcenter.ui.binding

import androidx.databinding.BindingAdapter
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

@BindingAdapter("selected_title")
internal fun CenteredToolbar.applyTitle(notification: Notification?) {
    notification?.let {
        resources.getIdentifier(it.title, "string", context.packageName)
            .takeIf { id -> id != 0 }
            ?.let { id -> setTitle(resources.getText(id)) }
            ?: setTitle(it.title)
    }
}

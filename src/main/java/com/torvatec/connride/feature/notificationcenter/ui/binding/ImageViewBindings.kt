/*
 * Data binding adapters that fill notification ImageViews. One shows an image component looked up
 * by drawable name, one picks an icon by notification type, and one switches between the selected
 * and unselected state icons. Apart from the component image, every icon comes from
 * NotificationDrawables.
 */
package com.torvatec.connride.feature.notificationcenter.ui.binding

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.torvatec.connride.feature.notificationcenter.NotificationDrawables
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationType
import com.torvatec.connride.ui.binding.setDrawable

@BindingAdapter("notification_drawable")
internal fun ImageView.bindImage(notificationComponent: NotificationComponent) {
    // Only IMAGE components are shown; any other component type hides the view with GONE, so it
    // takes no layout space.
    if (notificationComponent.type == NotificationComponentType.IMAGE) {
        // The component value is used as a drawable resource name, and getIdentifier returns 0
        // when no such drawable exists. In that case no drawable is set, but the view is still
        // made visible.
        resources.getIdentifier(notificationComponent.value, "drawable", context.packageName)
            .takeIf { it != 0 }
            ?.let {
                setImageDrawable(ContextCompat.getDrawable(context, it))
            }
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

@BindingAdapter("notification_item_icon")
internal fun ImageView.bindTypeIcon(type: NotificationType?) {
    setImageDrawable(
        when (type) {
            NotificationType.INFORMATION -> {
                ContextCompat.getDrawable(context, NotificationDrawables.informationIcon)
            }
            NotificationType.EVENT -> {
                ContextCompat.getDrawable(context, NotificationDrawables.eventIcon)
            }
            NotificationType.TIPPS -> {
                ContextCompat.getDrawable(context, NotificationDrawables.tippsIcon)
            }
            NotificationType.TRAFFIC_WARNING -> {
                ContextCompat.getDrawable(context, NotificationDrawables.trafficWarningIcon)
            }
            else -> {
                ContextCompat.getDrawable(context, NotificationDrawables.defaultTypeIcon)
            }
        }
    )
}

@BindingAdapter("notification_state_icon")
internal fun ImageView.setStateIcon(selected: Boolean) {
    setDrawable(
        this,
        if (selected)
            ContextCompat.getDrawable(context, NotificationDrawables.selectedStateIcon)
        else
            ContextCompat.getDrawable(context, NotificationDrawables.unselectedStateIcon)
    )
}

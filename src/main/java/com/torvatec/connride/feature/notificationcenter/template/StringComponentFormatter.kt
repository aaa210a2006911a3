/*
 * Turns a BODY component into text by treating its value as a string resource name and filling in
 * placeholders; any other type, or a BODY without a value, gives an empty string.
 */
package com.torvatec.connride.feature.notificationcenter.template

import android.content.Context
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.utils.extensions.android.getStringByName

class StringComponentFormatter(
    context: Context
) : ComponentFormatter {

    private val context = context.applicationContext

    override fun format(component: NotificationComponent): CharSequence = when (component.type) {
        NotificationComponentType.BODY -> component.value?.let { value ->
            var template = context.getStringByName(value)
            component.placeholders.forEach {
                // Each %key% in the text is replaced by the string whose resource name is the
                // placeholder's value, so key bike fills %bike%.
                template = template.replace("%${it.key}%", context.getStringByName(
                    it.value ?: ""
                ))
            }
            template
        } ?: ""
        else -> ""
    }
}

/*
 * Wraps fixed text as a StringResource that ignores both the context and the resource id.
 */
package com.torvatec.connride.model

import android.content.Context

class PlainStringResource(private val text: String) : StringResource(0) {
    override fun resolve(context: Context?): String {
        return text
    }
}

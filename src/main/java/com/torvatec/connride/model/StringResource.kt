/*
 * Delays a string lookup by resource id and format arguments until a Context is at hand.
 * Subclasses can override resolve to supply text another way.
 */
package com.torvatec.connride.model

import android.content.Context
import java.util.logging.Level

open class StringResource(private val stringId: Int, private vararg val params: Any) {

    open fun resolve(context: Context?): String {
        // Without a context it logs a warning with the caller's stack trace and returns an empty
        // string instead of throwing.
        if (context == null) {
            val stackTrace = Exception()
            stackTrace.printStackTrace()

            StringResourceLogger.logger.log(
                Level.WARNING,
                "Context was null when requesting string resource. Stacktrace:\n${stackTrace.stackTraceToString()}"
            )
            return ""
        }
        return context.getString(stringId, *params)
    }

    companion object {
        /**
         * Shared instance that always resolves to empty text.
         */
        val Empty = PlainStringResource("")
    }
}

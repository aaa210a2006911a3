/*
 * Suspends while the shared LogFileController writes logging using the given context.
 */
package com.torvatec.connride.ui.more.developer

import android.content.Context
import com.torvatec.connride.persistence.LogFileController

internal suspend fun exportLogsToFile(context: Context)
{
    LogFileController.instance.writeLogging(context)
}

/*
 * Starts the given progress actions when the log zip task reports through its pre-execute callback
 * that it has begun.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.ui.progress.ProgressActions
import com.torvatec.connride.utils.log.LogZipTask

class ExportDoneListener internal constructor(private val actions: ProgressActions) : LogZipTask.PreExecuteListener
{
    override fun onStarted()
    {
        actions.start()
    }
}

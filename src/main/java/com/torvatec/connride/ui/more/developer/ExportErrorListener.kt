/*
 * Handles a failed log zip by finishing the progress actions first. It then reports the error
 * through owner, but only while the weakly held fragment is still alive and has a context.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.ui.progress.ProgressActions
import com.torvatec.connride.utils.log.LogZipTask
import java.lang.ref.WeakReference

class ExportErrorListener internal constructor(
    private val actions: ProgressActions,
    private val fragmentRef: WeakReference<DeveloperFragment>,
    private val owner: DeveloperFragment
) : LogZipTask.ErrorListener
{
    override fun onError(e: Throwable)
    {
        actions.finish()
        fragmentRef.get()?.let { fragment ->
            fragment.context?.let { context ->
                owner.showExportFailure(context, e)
            }
        }
    }
}

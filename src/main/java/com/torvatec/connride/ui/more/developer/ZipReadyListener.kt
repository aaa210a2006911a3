/*
 * On a successful log zip, finishes the progress actions and then hands the zip file to owner's
 * shareExportedFile, but only while the weakly held fragment still exists and has a context.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.ui.progress.ProgressActions
import com.torvatec.connride.utils.log.LogZipTask
import java.io.File
import java.lang.ref.WeakReference

class ZipReadyListener internal constructor(
    private val actions: ProgressActions,
    private val fragmentRef: WeakReference<DeveloperFragment>,
    private val owner: DeveloperFragment
) : LogZipTask.SuccessListener
{
    override fun onSuccess(zip: File)
    {
        actions.finish()

        fragmentRef.get()?.let { fragment ->
            fragment.context?.let { context ->
                owner.shareExportedFile(context, fragment, zip)
            }
        }
    }
}

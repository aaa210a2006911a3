/*
 * Turns each UploadFolder into a label string and passes it downstream, adding folder and version
 * only when both are usable.
 */
package com.torvatec.connride.feature.logupload

import kotlinx.coroutines.flow.FlowCollector

class UploadFolderLabelCollector(private val downstream: FlowCollector<String>) :
    FlowCollector<UploadFolder> {

    override suspend fun emit(value: UploadFolder) {
        // For example, version -1 or an empty folder yields plain "Upload Logs".
        val folder: UploadFolder? =
            if (value.version < 0 || value.folder.isEmpty()) null else value

        val result =
            if (folder != null) "Upload Logs\nFolder: ${folder.folder} / ${folder.version}"
            else "Upload Logs"

        downstream.emit(result)
    }
}

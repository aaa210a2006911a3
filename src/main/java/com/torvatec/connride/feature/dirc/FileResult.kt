/*
 * States of a file operation; only Success carries data, a file name and size that may be null.
 */
package com.torvatec.connride.feature.dirc

sealed class FileResult {
    object Idle : FileResult()
    object Empty : FileResult()
    object Canceled : FileResult()
    object Loading : FileResult()
    data class Success(val fileName: String?, val fileSize: Int?) : FileResult()
}

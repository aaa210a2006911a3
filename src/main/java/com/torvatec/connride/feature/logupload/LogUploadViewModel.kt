/*
 * Collects bike-state, crash and system files, plus MONA files when that feature is available,
 * from the logger's log directory. It zips those the filter accepts into a new archive on the IO
 * dispatcher and passes the archive to the upload use case. Progress reaches observers through
 * LiveData: uploadStarted and pendingStatus once zipping begins, and uploadFolder after a
 * successful upload. Any failure in zipping or uploading goes to publishState, which posts
 * pendingStatus and completed.
 */
package com.torvatec.connride.feature.logupload

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.utils.MetaDataReader
import com.torvatec.connride.utils.log.BikeStateHolder
import com.torvatec.connride.utils.log.LogArchive
import com.torvatec.connride.utils.log.LogFileFilter
import com.torvatec.connride.utils.log.LogsZipper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent

class LogUploadViewModel(
    private val logsZipper: LogsZipper,
    private val uploadLogsUseCase: UploadLogsUseCase
) : ViewModel(), KoinComponent {

    private val _uploadStarted = MutableLiveData<Unit>()
    val uploadStarted: LiveData<Unit>
        get() = _uploadStarted
    private val _uploadFolder = MutableLiveData<UploadFolder>()
    val uploadFolder: LiveData<UploadFolder>
        get() = _uploadFolder
    private var uploadStatus: LiveData<String> = MutableLiveData()
    var pendingStatus: MutableLiveData<String> = MutableLiveData()
        private set
    private val _completed = MutableLiveData<Unit>()
    val completed: LiveData<Unit>
        get() = _completed

    fun uploadLogFiles() {
        viewModelScope.launch {
            logsZipper.logger().fine("App Version: 5.6.3 (563009) - ${MetaDataReader.deviceInfo(logsZipper.logDir())}")
            withContext(Dispatchers.IO) {
                try {
                    // The archive is created before any files are listed, so an IOException here
                    // skips every later step.
                    val outputZipFile = LogArchive.createArchiveFile(logsZipper.logDir())

                    val filesList = mutableListOf<File>()

                    filesList.addAll(BikeStateHolder.bikeStateFiles(logsZipper.logDir()))
                    filesList.addAll(BikeStateHolder.crashFiles(logsZipper.logDir()))
                    filesList.addAll(BikeStateHolder.systemFiles(logsZipper.logDir()))

                    // MONA files are included only while that feature is reported available.
                    if (FeatureAvailability.isAvailable(FeatureId.MONA)) {
                        filesList.addAll(BikeStateHolder.monaFiles(logsZipper.logDir()))
                    }

                    val fileFilter = LogFileFilter

                    // Start is signalled only after the file list is built, so a failure while
                    // listing never emits uploadStarted.
                    withContext(Dispatchers.Main) {
                        _uploadStarted.postValue(Unit)
                        pendingStatus.postValue("Uploading...")
                    }

                    withContext(Dispatchers.IO) {
                        try {
                            // Each accepted file becomes one entry named by its bare file name;
                            // two files with the same name make putNextEntry throw a ZipException,
                            // which is caught below.
                            ZipOutputStream(FileOutputStream(outputZipFile)).use { outZip ->
                                filesList.filter { fileFilter.accept(it) }.forEach { file ->
                                    FileInputStream(file).use { fis ->
                                        val zipEntry = ZipEntry(file.name)
                                        outZip.putNextEntry(zipEntry)
                                        fis.copyTo(outZip)
                                        outZip.closeEntry()
                                    }
                                }
                            }
                            // The upload starts only after `use` has closed the stream, so the
                            // archive on disk is complete.
                            withContext(Dispatchers.Main) {
                                uploadZippedFile(file = outputZipFile)
                            }
                        } catch (ex: Throwable) {
                            // Every failure while zipping, including unchecked ones, reports
                            // through publishState; unlike the outer catch, this one logs nothing.
                            withContext(Dispatchers.Main) {
                                publishState()
                            }
                        }
                    }
                } catch (ex: IOException) {
                    // This catch covers IOExceptions thrown while creating the archive or listing
                    // files.
                    logsZipper.logger()
                        .warning("Zipping logs failed with error: $ex")
                    publishState()
                }
            }
        }
    }

    private fun publishState() {
        // Copies the current uploadStatus value into pendingStatus, then signals completion.
        pendingStatus.postValue(uploadStatus.value)
        _completed.postValue(Unit)
    }

    private fun uploadZippedFile(file: File) {
        viewModelScope.launch {
            // A failed result becomes null, which publishState reports; only a success posts the
            // folder.
            val folder = uploadLogsUseCase(file).getOrNull()
            if (folder != null) {
                _uploadFolder.postValue(folder)
            } else {
                publishState()
            }
        }
    }

}

package com.torvatec.connride.utils.log

import android.os.AsyncTask
import java.io.File
import java.io.FileFilter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.apache.commons.io.FileUtils

/**
 * A task to package the specified list of directories and its child directories and files recursively to a zip file
 * asynchronously. In case of errors, the task aborts.
 *
 * @param inputDirectories the input directories (including children of children, etc.).
 * @param outputZipFile the output zip file.
 * @param filter the optional filter to exclude specific files and/or directories.
 */
class LogZipTask(
    private val inputDirectories: List<File>,
    private val outputZipFile: File,
    private val filter: FileFilter? = null
) : AsyncTask<File, Unit, Throwable?>() {

    /**
     * Listener which is invoked when packaging has been finished successfully.<br/>
     * Note that the [onSuccess] callback is invoked on the main thread.
     */
    fun interface SuccessListener {
        fun onSuccess(targetDirectory: File)
    }

    /**
     * Listener which is invoked when packaging has been finished with an error.
     * Note that the [onError] callback is invoked on the main thread.
     */
    fun interface ErrorListener {
        fun onError(throwable: Throwable)
    }

    /**
     * Listener which is invoked just before the [LogZipTask] starts.
     * Note that the [onStarted] callback is invoked on the main thread.
     */
    fun interface PreExecuteListener {
        fun onStarted()
    }

    /**
     * The entry name is the file path relative to the input directory. For example, base "/a/log/"
     * and file "/a/log/x/y.txt" give "x/y.txt". If base is not a prefix, the file's full URI path
     * is returned.
     */
    private fun relativePath(base: File, file: File) = base.toURI().relativize(file.toURI()).path

    private fun isAccepted(base: File, file: File): Boolean {
        var current: File? = file
        while (current != null && current != base) {
            if (filter?.accept(current) == false) return false
            current = current.parentFile
        }
        return true
    }

    private var preExecuteListener: PreExecuteListener? = null
    private var successListener: SuccessListener? = null
    private var errorListener: ErrorListener? = null

    /**
     * The execute() params are ignored; all inputs come from the constructor.
     */
    override fun doInBackground(vararg params: File?): Throwable? {
        try {
            // Any throwable is returned instead of thrown, so onPostExecute reports it on the main
            // thread. A partly written zip file is left on disk.
            outputZipFile.outputStream().use { fileOutputStream ->
                ZipOutputStream(fileOutputStream).use { zipOutputStream ->
                    // Add all files in the specified directories to the zip file.
                    inputDirectories.forEach { inputDirectory ->
                        FileUtils.listFiles(inputDirectory, null, true)
                            .filter { isAccepted(inputDirectory, it) }
                            .forEach { file ->
                                file.inputStream().use { stream ->
                                    zipOutputStream.putNextEntry(ZipEntry(relativePath(inputDirectory, file)))
                                    // The entry is opened only after the input file opens, so an
                                    // unreadable file leaves no empty entry behind.
                                    stream.copyTo(zipOutputStream)
                                    zipOutputStream.closeEntry()
                                }
                            }
                    }
                }
            }
        } catch (throwable: Throwable) {
            // The first failure aborts the whole archive.
            return throwable
        }

        return null
    }

    override fun onPostExecute(result: Throwable?) {
        // A null result means success, and the zip file itself is passed as targetDirectory.
        if (result == null) successListener?.onSuccess(outputZipFile) else errorListener?.onError(result)
    }

    fun setErrorListener(errorListener: ErrorListener?) {
        this.errorListener = errorListener
    }

    fun setSuccessListener(successListener: SuccessListener?) {
        this.successListener = successListener
    }

    fun setPreExecuteListener(preExecuteListener: PreExecuteListener?) {
        this.preExecuteListener = preExecuteListener
    }

    /**
     * The listener is only seen here if it was set before execute().
     */
    override fun onPreExecute() {
        preExecuteListener?.onStarted()
    }
}

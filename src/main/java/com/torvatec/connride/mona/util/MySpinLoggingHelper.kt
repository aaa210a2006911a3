/*
 * Manages a key=value settings file named config.ini in a myspin folder under the app's external
 * files directory. It builds that path, checks for or deletes the file, and writes defaults (log
 * level DEBUG, empty component, details true) only when no file exists. Write failures are caught
 * and logged at fine level.
 */
package com.torvatec.connride.mona.util

import android.content.Context
import java.io.File
import java.io.PrintStream
import java.util.logging.Logger

class MySpinLoggingHelper(private val context: Context) {

    companion object {
        private val logger: Logger = Logger.getLogger("MySpinLogging")
    }

    enum class MySpinLogLevel { ERROR, WARNING, DEBUG }

    fun getMySpinDir() = File(context.getExternalFilesDir(null), "myspin")

    fun getConfigFile(): File {
        val dir = getMySpinDir()
        return File(dir, "config.ini")
    }

    fun configExists(): Boolean = getConfigFile().exists()
    fun deleteConfig() {
        getConfigFile().delete()
    }

    fun writeDefaultConfig(){
        val cfg: File = getConfigFile()
        // An existing file is never overwritten, so settings already on disk survive repeated
        // calls.
        if(cfg.exists()){
            return
        }
        getConfigFile().parentFile?.mkdirs()
        val content:String = """
            ${"myspin.loglevel="}${MySpinLogLevel.DEBUG}
            ${"myspin.logcomponent="}
            ${"myspin.logdetails="}true
        """.trimIndent()
        try{
            PrintStream(cfg).use{it.println(content)}
        }
        catch (e: Exception){
            logger.fine("Corrupt File could not Write")

        }
    }
}

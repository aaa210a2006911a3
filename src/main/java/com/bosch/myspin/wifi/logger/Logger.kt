/*
 * Sends log messages to Android logcat through a replaceable LogPrinter. When a config file turns
 * extended logs on, it also appends timestamped lines to a file under the app's external files
 * directory. init must run first: it keeps the application context, installs the default printer
 * and properties loader, then reads wifi_config.ini and opens the log file only if extended logs
 * are enabled. Every log call goes through dispatch, which records the level, builds a tag such as
 * "[D/WiFi]", appends any stack trace, writes to the file when enabled and returns the printer's
 * result. Before init the printer is null, so calls print nothing and return 0.
 */
package com.bosch.myspin.wifi.logger

import android.content.Context
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Properties

/**
 * This is a Logger wrapper for Android Logger, which prints logs to Android Logcat and, if extended logs are enabled
 * (see [Logger.PROP_KEY_EXTENDED_KEYS]) logs will be written to besides that also into a log file
 * in the following path: storage/sdcard0/Android/data/(your_package_name)/files/myspin/wifi/WiFiLogs.log.<br>
 * To configure the logger there can be a configuration file (wifi_config.ini) placed in the folder
 * storage/sdcard0/Android/data/(your_package_name)/files/myspin/wifi<br>
 */
internal object Logger {

    private const val logFileName = "WiFiLogs.log"
    private const val logTag = "WiFi"
    private const val isoTimestampPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    private const val timestampPattern = "yyyy-MM-dd HH:mm:ss.SSS"
    private val configFileName = "wifi_config.ini"
    private val logSubDir = "myspin/wifi"

    /**
     * Property key for `Extended logs`, disabled if absent or not equal to `true`
     */
    val PROP_KEY_EXTENDED_KEYS = "wifi.extended_logs"

    /**
     * The level of the most recently dispatched log message, null until the first one.
     */
    var logLevel: LogLevel? = null
        private set

    private var extendedLogsEnabled = false
    private var initialized: Boolean = false
    private var logDir: File? = null
    private var logWriter: BufferedWriter? = null
    private var context: Context? = null

    private var printer: LogPrinter? = null
    private var propertiesLoader: PropertiesLoader? = null

    /**
     * These four always log. Their result is whatever the printer returns, or 0 when no printer is
     * set.
     */
    fun logDebug(msg: String, thr: Throwable? = null): Int = dispatch(LogLevel.DEBUG, logTag, msg, thr)
    fun logError(msg: String, thr: Throwable? = null): Int = dispatch(LogLevel.ERROR, logTag, msg, thr)
    fun logInfo(msg: String, thr: Throwable? = null): Int = dispatch(LogLevel.INFO, logTag, msg, thr)
    fun logWarning(msg: String, thr: Throwable? = null): Int = dispatch(LogLevel.WARN, logTag, msg, thr)
    @JvmOverloads
    fun logExtended(logLevel: LogLevel, msg: String, thr: Throwable? = null): Int {
        // When extended logs are off this returns -1 and the message reaches neither logcat nor
        // the file.
        return if (!extendedLogsEnabled) -1 else dispatch(logLevel, logTag, msg, thr)
    }

    private fun dispatch(level: LogLevel, tag: String, msg: String, thr: Throwable?): Int {
        // The level is recorded even when no printer is set and nothing is printed.
        this.logLevel = level

        val logPriority = toAndroidPriority(level)
        val logTag = formatTag(level, tag)
        val logMessage = formatMessage(msg, thr)

        // The file is written before the printer runs. writeToFile does nothing while logWriter is
        // null, which happens when createLogFile failed or never ran.
        if (extendedLogsEnabled) writeToFile(logTag, logMessage)

        return printToPrinter(logPriority, logTag, logMessage)
    }

    // INFO and DEBUG are both printed with the INFO priority
    private fun toAndroidPriority(level: LogLevel): Int  = when {
        level.toInt() < LogLevel.ERROR.toInt() -> Log.ERROR
        level == LogLevel.ERROR -> Log.ERROR
        level == LogLevel.WARN -> Log.WARN
        else -> Log.INFO
    }

    private fun formatTag(level: LogLevel, tag: String): String = StringBuilder().run {
        // Uses the first letter of the enum name, so DEBUG with tag "WiFi" gives "[D/WiFi]".
        append("[").append(level.toString()[0]).append("/")
        append(tag).append("]")
        toString()
    }

    private fun formatMessage(msg: String, thr: Throwable?): String = StringBuilder().run {
        append(msg)
        // The stack trace starts on its own line, after the message.
        if (thr != null) append('\n').append(Log.getStackTraceString(thr))
        toString()
    }

    private fun writeToFile(tag: String, message: String) = logWriter?.run {
        try {
            // Each line reads local timestamp, tab, tag, tab, message. Flushing after every entry
            // puts it on disk without waiting for the buffer to fill.
            write(createDateFormat(timestampPattern).format(System.currentTimeMillis()) + "\t$tag\t$message")
            newLine()
            flush()
        } catch (e: IOException) {
            // A write failure is only reported to logcat. The writer stays in place, so the next
            // message tries again.
            Log.e("Config", e.toString())
        }
    }

    private fun printToPrinter(priority: Int, strTag: String, strMsg: String): Int {
        return printer?.run { print(priority, strTag, strMsg) } ?: 0
    }

    /**
     * Throws if init has not stored a context yet.
     */
    private fun getExternalLogDir(): File = File(context!!.getExternalFilesDir(logSubDir).toString())

    /**
     * Kotlin's toBoolean is true only for "true" in any letter case. Trimming lets " true " count,
     * and every other value gives false.
     */
    private fun parseExtendedLogsString(string: String): Boolean {
        return try {
            when {
                string.isEmpty() -> {
                    Log.w(logTag, "Logger/parseExtendedLogsString: empty extended logs key, use false as default")
                    false
                }
                else -> string.trim().toBoolean()
            }
        } catch (e: IndexOutOfBoundsException) {
            Log.w(logTag, "Logger/parseExtendedLogsString: Extended logs not found!")
            false
        } catch (e: NullPointerException) {
            Log.w(logTag, "Logger/parseExtendedLogsString: Null extended logs")
            false
        }
    }

    /**
     * Creates a file and a [FileWriter] that appends to the end of this file. It should initialize [logWriter]
     */
    private fun createLogFile() {
        // create log file if it does not exist yet, otherwise append to it
        val logFile = File(logDir, logFileName)
        try {
            if (!logFile.exists()) {
                logFile.createNewFile()
                Log.d(logTag, "Logger/Found ${logFile.absolutePath} created")
            }

            val formattedTs = createDateFormat(isoTimestampPattern).format(System.currentTimeMillis())

            // Opened in append mode, so entries from earlier sessions are kept. The banner stays
            // in the buffer until the first writeToFile flushes it.
            val writer = BufferedWriter(FileWriter(logFile, true))
            writer.run {
                write("======================================================================")
                newLine()

                write(formattedTs)
                newLine()

                write("======================================================================")
                newLine()

            }
            // logWriter is assigned only after the banner is written. On an IOException it stays
            // null and file logging is skipped, even though extendedLogsEnabled is true.
            logWriter = writer

        } catch (e: IOException) {
            Log.w(logTag, "Logger/createLogFile: ${e.message}")
        }
    }

    private fun createDateFormat(pattern: String): DateFormat = SimpleDateFormat(pattern, Locale.getDefault())

    private fun readConfig(file: File): Boolean {
        val props = ConfigProperties()
        try {
            // With no properties loader set, props stays empty and is handled like an empty config
            // file.
            propertiesLoader?.load(props, file)
            return if (props.isEmpty) {
                disableExtendedLogs()
                Log.i(logTag, "Logger/readConfig: empty $configFileName (${logDir?.absolutePath}), use default configuration (${extendedLogsEnabled}, $logTag)")
                false
            } else {
                val extendedLogsString: String? = props.getProperty(PROP_KEY_EXTENDED_KEYS)
                // A missing key becomes "", which parses to false.
                extendedLogsEnabled = parseExtendedLogsString(extendedLogsString ?: "")

                Log.i(logTag, "Logger/readConfig: $PROP_KEY_EXTENDED_KEYS=$extendedLogsString ==> $extendedLogsString")
                // Returns the parsed flag, so a file that sets the key to false counts as not
                // read.
                extendedLogsEnabled
            }
        } catch (e: IOException) {
            disableExtendedLogs()
            Log.w("Config", "Logger/readConfig: ${e.message}")
            Log.i(logTag, "Logger/readConfig: use default configuration (${extendedLogsEnabled}, $logTag)")

            return false
        }
    }

    private fun disableExtendedLogs() {
        extendedLogsEnabled = false
    }

    /**
     * Does its work only while not yet initialized. It returns true only on the call that
     * completes setup and false on every later call.
     */
    private fun initialize(): Boolean {
        var readFromConfigFile = false

        if (!initialized) {
            // log directory and configuration file
            logDir = getExternalLogDir()
            val cfgFile = File(logDir, configFileName)

            try {
                // read the configuration from configuration file
                if (cfgFile.exists()) {
                    readFromConfigFile = readConfig(cfgFile)
                }

                // if read config from config file failed then use the default extended logs setting
                if (!readFromConfigFile and !extendedLogsEnabled) {
                    throw ConfigNotFoundException("No $configFileName file found. Log file manager stopped.")
                }

                createLogFile()

                initialized = true
                Log.i(logTag, "Logger/initialize: Read log config from log file is: $readFromConfigFile, $logTag, $extendedLogsEnabled")
            } catch (e: ConfigNotFoundException) {
                Log.w(logTag, "Logger/${e.message}")
            }
            return initialized
        }
        // already initialized before
        return false
    }

    fun getPrinter(): LogPrinter? = printer

    fun getPropertiesLoader(): PropertiesLoader? = propertiesLoader

    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold a shorter-lived context.
        this.context = context.applicationContext
        // The loader must be set before initialize, because readConfig uses it. init overwrites
        // any printer or loader set earlier, so custom ones must be set after init.
        initPrinter()
        initPropertiesLoader()
        initialize()
    }

    fun initPrinter() {
        printer = object : LogPrinter {
            override fun print(level: Int, comp: String, msg: String): Int = Log.println(level, comp, msg)
        }
    }

    fun initPropertiesLoader() {
        propertiesLoader = object : PropertiesLoader {
            override fun load(props: Properties, file: File) {
                // use closes the stream even when load throws.
                file.inputStream().use { props.load(it) }
            }
        }
    }

    fun setPrinter(printer: LogPrinter?) {
        this.printer = printer
    }

    fun setPropertiesLoader(propertiesLoader: PropertiesLoader?) {
        this.propertiesLoader = propertiesLoader
    }

    enum class LogLevel(private val mLevel: Int) {

        /**
         * A lower number means a more severe level. formatTag uses only the first letter of the
         * name.
         */
        ERROR(1), WARN(2), INFO(3), DEBUG(4);

        fun toInt(): Int = mLevel
    }

    /**
     * Whatever print returns becomes the return value of every log call.
     */
    interface LogPrinter {
        fun print(level: Int, comp: String, msg: String): Int
    }

    interface PropertiesLoader {
        fun load(props: Properties, file: File)
    }
}

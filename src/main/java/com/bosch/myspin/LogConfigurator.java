package com.bosch.myspin;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Custom log configurator which configures the logging framework
 * for myspin API application use case.
 */
public class LogConfigurator {
    /**
     * ROOT_LEVEL decides which events reach any appender at all. Both thresholds are ALL, so in
     * effect both appenders write TRACE and above.
     */
    private static final Level LOGCAT_THRESHOLD;

    private static final Level FILE_THRESHOLD;

    private static final Level ROOT_LEVEL;

    static {
        ROOT_LEVEL = Level.TRACE;
        FILE_THRESHOLD = Level.ALL;
        LOGCAT_THRESHOLD = FILE_THRESHOLD;
    }

    /**
     * Adds a daily rolling file appender to the root logger.
     *
     * @param filePath       path to log file
     * @param coreVersionStr core version written to the log header
     * @param systemInfo     Android version written to the log header
     */
    public static void configureFileLogger(final String filePath, final String coreVersionStr, final String systemInfo) {
        // A relative path is resolved against the process's current working directory.
        final String absolutePath = new File(filePath).getAbsolutePath();
        LogFileAppender fileAppender = new LogFileAppender();
        // Set before activateOptions and cleanUpOldFiles, which run after all settings are in
        // place.
        fileAppender.maxBackupIndex = 30;
        fileAppender.setFile(absolutePath);
        fileAppender.setName("log4jFileLogger");
        fileAppender.setEncoding("UTF-8");
        fileAppender.setAppend(true);
        // %-5p pads the level to five characters and %c{1} keeps only the last segment of the
        // logger name. The second argument is a two-line header with the core and Android
        // versions.
        fileAppender.setLayout(new ExtendedPatternLayout("%-5p %d{yyyy-MM-dd HH:mm:ss} %c{1} - %m%n", "Core Version: " + coreVersionStr + System.getProperty("line.separator") + "Android Version: " + systemInfo));
        fileAppender.setDatePattern(LogConfigurator.DatePattern.DATE_PATTERN_DAILY.getPattern());
        fileAppender.setThreshold(FILE_THRESHOLD);
        // log4j applies the file, encoding and date settings here, so every setter above must come
        // first.
        fileAppender.activateOptions();
        fileAppender.cleanUpOldFiles();
        Logger.getRootLogger().addAppender(fileAppender);
        // Both configure methods set the same root level, so calling them in either order gives
        // the same result.
        Logger.getRootLogger().setLevel(ROOT_LEVEL);
    }

    /**
     * Enables logcat appender for the apps root logger.
     */
    public static void configureLogcatLogger() {
        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setName("log4jLogcatLogger");
        logcatAppender.setEncoding("UTF-8");
        logcatAppender.setLayout(new PatternLayout("%-5p %c{1} - %m%n"));
        logcatAppender.setThreshold(LOGCAT_THRESHOLD);
        logcatAppender.activateOptions();
        Logger.getRootLogger().addAppender(logcatAppender);
        Logger.getRootLogger().setLevel(ROOT_LEVEL);
    }

    /**
     * Custom enum to identify the formatting pattern for log file creation.
     */
    public enum DatePattern {
        /**
         * The quoted '.' is a literal dot between the file name and the date suffix. A new file
         * starts when the formatted value changes, so the finest field sets the period. For
         * example, the daily pattern rolls to a name ending in .yyyy-MM-dd.
         */
        DATE_PATTERN_MINUTELY("'.'yyyy-MM-dd-HH-mm"),
        DATE_PATTERN_HOURLY("'.'yyyy-MM-dd-HH"),
        DATE_PATTERN_DAILY("'.'yyyy-MM-dd"), // One individual log file per day will be created with this datePattern
        DATE_PATTERN_WEEKLY("'.'yyyy-ww"),
        DATE_PATTERN_MONTHY("'.'yyyy-MM");
        private String pattern;

        DatePattern(final String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }
}

package com.torvatec.connride.utils.xml

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Logger
import org.simpleframework.xml.transform.Transform

/**
 * Converts Date values to and from XML strings for Simple XML. Reading tries each format in
 * pattern order (zone as XXX, zone as Z, then date only) and returns the first successful parse.
 * Writing uses the first format in the list.
 */
class DateTransform : Transform<Date> {

    private val formats: List<DateFormat>

    init {
        // Patterns that SimpleDateFormat rejects are logged and skipped, so formats can be shorter
        // than patterns.
        formats = ArrayList<DateFormat>().also { formats ->
            patterns.forEach { pattern ->
                var format: SimpleDateFormat? = null
                try {
                    format = SimpleDateFormat(pattern, Locale.US)
                } catch (e: IllegalArgumentException) {
                    logger.severe("Can't create a date format for parsing : \"$pattern\"")
                }

                if (format != null) formats.add(format as DateFormat)
            }
        }
    }

    @Throws(ParseException::class)
    override fun read(value: String): Date {
        formats.forEach {
            try {
                // A format that fails falls through to the next one; a value with no time part
                // fails both zoned patterns and is parsed by the date-only one.
                return it.parse(value)
            } catch (e: ParseException) {
                // Expected.
            } catch (e: RuntimeException) {
                // Intentional: this is supposed to iterate until the proper format is found.
            }
        }

        val errorMessage = "Date cannot be parsed: $value"
        logger.warning("Unexpected date format in xml: $value")
        // Reached only when every format has failed; the error offset is reported as 0.
        throw ParseException(errorMessage, 0)
    }

    override fun write(value: Date): String {
        val dateFormat = formats[0]
        return dateFormat.format(value)
    }

    companion object {
        private val logger = Logger.getLogger(DateTransform::class.java.simpleName)

        private val patterns = arrayOf("yyyy-MM-dd HH:mmXXX", "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd")
    }
}

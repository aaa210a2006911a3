package com.torvatec.connride.utils.extensions

import java.io.File

/**
 * Creates [File] from [String] by removing unwanted symbols.
 *
 * @param [file] parent [File] where new [File] will be created.
 * @param [maxLength] maximum length, [File] name is limited to (by default set to 127 symbols),
 * if value is not positive - no length checks will be performed.
 */
fun String.sanitizeFileName(file: File, maxLength: Int = 127): File {

    val sanitizedFileName = this
        // Keep only letters, digits, underscores, dots and spaces.
        .replace(("""[^\p{L}\p{Alnum}_. ]""").toRegex(), "")
        // And also replace spaces with underscores
        .replace(("""[\s]""").toRegex(), "_")
        // Also remove double underscores
        .replace(("""_+""").toRegex(), "_")

    // Names within maxLength, or any name when maxLength is not positive, are used unchanged.
    return if (maxLength > 0 && sanitizedFileName.length > maxLength) {
        // The base name ends at the first dot but the extension starts after the last one, so
        // "a.b.c" keeps "a" and "c" and drops "b".
        val ext = sanitizedFileName.indexOf('.')
        if (ext >= 0) {
            val name = sanitizedFileName.substring(0, ext)
            val type = sanitizedFileName.substringAfterLast(".")
            // The coerce keeps substring in range when dropped middle parts made the name short.
            // Example: maxLength 10, "abcdefghijkl.txt" gives 10-3-1=6 chars, "abcdef.txt".
            val shorterName = name.substring(0, Math.max(0, maxLength - type.length - 1).coerceAtMost(name.length))
            File(file, "$shorterName.$type")
        } else {
            File(file, sanitizedFileName.take(maxLength))
        }
    } else {
        File(file, sanitizedFileName)
    }
}

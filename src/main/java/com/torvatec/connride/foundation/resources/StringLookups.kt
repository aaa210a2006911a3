/*
 * Every getter here ends in StringResources.getString, so the seven objects and the str extension
 * return the same text for the same id and arguments; only the extension skips lookup and never
 * formats.
 */
package com.torvatec.connride.foundation.resources

// The names under which callers read the app's strings: each is StringResources' lookup, formatted
// with the arguments when there are any.

private fun lookup(id: Int, args: Array<out Any?>): String =
    if (args.isEmpty()) StringResources.getString(id) else String.format(StringResources.getString(id), *args)

object ResourceStrings {
    @JvmStatic fun getString(id: Int, vararg args: Any?): String = lookup(id, args)
}

object AppStrings {
    @JvmStatic fun getString(id: Int, vararg args: Any?): String = lookup(id, args)
}

object LocalizedStrings {
    @JvmStatic fun getString(id: Int, vararg args: Any?): String = lookup(id, args)
}

object StringProvider {
    @JvmStatic fun getString(id: Int, vararg args: Any?): String = lookup(id, args)
}

object Strings {
    @JvmStatic fun getString(id: Int, vararg args: Any?): String = lookup(id, args)
}

object AppResources {
    @JvmStatic fun getString(id: Int, vararg args: Any?): String = lookup(id, args)
}

object StringFormatter {
    @JvmStatic fun getFormattedString(id: Int, vararg args: Any?): String = lookup(id, args)
}

/**
 * The stored text comes back unformatted, so any placeholders in it stay as written.
 */
val Int.str: String get() = StringResources.getString(this)

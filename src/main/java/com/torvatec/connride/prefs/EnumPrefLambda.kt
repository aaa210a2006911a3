/*
 * Turns a stored name back into a constant of the default's enum type.
 */
package com.torvatec.connride.prefs

class EnumPrefLambda<T : Enum<T>>(
    private val default: T,
) : (String) -> T {

    override fun invoke(value: String): T {
        return try {
            java.lang.Enum.valueOf(default.declaringJavaClass, value)
        } catch (e: IllegalArgumentException) {
            // Any name with no matching constant returns the default.
            default
        }
    }
}

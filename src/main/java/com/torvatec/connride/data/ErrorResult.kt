/*
 * Abstract throwable base for error results, with an optional message and cause.
 */
package com.torvatec.connride.data

abstract class ErrorResult(message: String? = null, cause: Throwable? = null) : Throwable(message, cause)

package com.torvatec.connride.utils.extensions

import java.util.logging.Logger

private val logger = Logger.getLogger("KotlinExtensionFunctions")

/**
 * Returns the [receiver] value if it's not `null` or the [default] otherwise.
 * If the [receiver] is null and the function is called, a warning is logged.
 */
fun <O> O?.fallbackForRelease(default: O): O {
  // The default may itself be null, so the result can still be null.
  if (this == null) {
    logger.warning("The receiver in the function fallbackForRelease was null, even though it should not be.")
  }
  return this ?: default
}

/**
 * For a positive divisor the result is in 0 until divisor, e.g. -1 with 5 gives 4. A divisor of 0
 * throws.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.positiveModulo(divisor: Int): Int = ((this % divisor) + divisor) % divisor

/**
 * Yields this sequence's elements first, then each element's descendants, lazily. Iteration never
 * ends if transform never returns an empty sequence.
 */
fun <R> Sequence<R>.recursiveFlatMap(
    transform: (R) -> Sequence<R>
): Sequence<R> = this + this.flatMap { transform(it).recursiveFlatMap(transform) }

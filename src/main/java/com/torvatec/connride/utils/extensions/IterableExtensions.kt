package com.torvatec.connride.utils.extensions

/**
 * Compares two iterables [Iterable]. Each element of the first is compared with the second [Iterable].
 *
 * @param other The second [Iterable] to be compared elementwise e.g. to this [Iterable].
 * @param predicate Function for the elementwise comparison the elements.
 *
 */
fun <T> Iterable<T>.hasSameElements(other: Iterable<T>, predicate: (T, T) -> Boolean): Boolean {
  val otherCopy = other.toMutableList()
  this.forEach { ownElement ->
    when {
      // Matches are checked against the unmodified other, so duplicates are not counted: [1, 1]
      // against [1] is true.
      other.none { predicate(ownElement, it) } -> return false
      else -> otherCopy.removeAll { predicate(ownElement, it) }
    }
  }
  // True only if every element of other matched some element of this.
  return otherCopy.isEmpty()
}

// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the parameters handed to a definition.
package org.koin.core.parameter

/** Builds the parameters of one request, when the definition runs. */
typealias ParameterDefinition = () -> ParameterList

/** The values given to a definition, read in order with destructuring: `{ (a: A, b: B) -> }`. */
@Suppress("UNCHECKED_CAST")
class ParameterList(vararg value: Any?) {
    val values: List<Any?> = value.toList()

    operator fun <T> component1(): T = elementAt(0)
    operator fun <T> component2(): T = elementAt(1)
    operator fun <T> component3(): T = elementAt(2)

    private fun <T> elementAt(i: Int): T =
        if (i < values.size) values[i] as T
        else throw NoParameterFoundException("No parameter at index #$i among ${values.size} given")
}

class NoParameterFoundException(msg: String) : Exception(msg)

fun parametersOf(vararg value: Any?) = ParameterList(*value)

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }

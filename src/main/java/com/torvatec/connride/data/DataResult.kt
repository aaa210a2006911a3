/*
 * Either a Success carrying a value or a Failure carrying an ErrorResult; being
 * DataResult<Nothing>, a Failure fits any result type.
 */
package com.torvatec.connride.data

sealed class DataResult<out Type> {
    class Success<Type>(val value: Type) : DataResult<Type>()
    class Failure(val error: ErrorResult) : DataResult<Nothing>()
}

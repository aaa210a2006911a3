/*
 * Gives one place to get the main, default and IO coroutine dispatchers. Every accessor reads the
 * private dispatchers field at call time, and so does each of the many aliases, so all of them
 * return whatever that field's source supplies. The field starts as DefaultDispatchers, which
 * hands out the standard kotlinx Dispatchers.
 */
package com.torvatec.connride.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object CoroutineDispatchers {

  interface DispatcherSource {
    val mainDispatcher: CoroutineDispatcher
    val defaultDispatcher: CoroutineDispatcher
    val ioDispatcher: CoroutineDispatcher
  }

  /**
   * This is read on every access rather than cached, so each getter below reflects the field's
   * current value.
   */
  private var dispatchers: DispatcherSource = DefaultDispatchers

  val mainDispatcher
    get() = dispatchers.mainDispatcher

  val defaultDispatcher
    get() = dispatchers.defaultDispatcher

  val ioDispatcher
    get() = dispatchers.ioDispatcher

  // Other names the callers use for the same three dispatchers
  val main get() = mainDispatcher
  val io get() = ioDispatcher
  val IO get() = ioDispatcher
  val dispatcherIO get() = ioDispatcher
  val networkThread get() = ioDispatcher
  val default get() = defaultDispatcher
  /**
   * The JvmName is needed because Default and default would both compile to getDefault on the JVM
   * and clash.
   */
  @get:JvmName("getDefaultCapitalized") val Default get() = defaultDispatcher
  val background get() = defaultDispatcher
  @get:JvmName("getBackgroundCapitalized") val Background get() = defaultDispatcher
  val dispatcher get() = defaultDispatcher
  val computationDispatcher get() = defaultDispatcher
  fun main() = mainDispatcher
  fun mainContext() = mainDispatcher
  fun io() = ioDispatcher
  fun ioContext() = ioDispatcher
  fun default() = defaultDispatcher
  fun defaultContext() = defaultDispatcher
  fun background() = defaultDispatcher
  fun backgroundContext() = defaultDispatcher
  fun backgroundDispatcher() = defaultDispatcher
  fun dispatcher() = defaultDispatcher
  fun computation() = defaultDispatcher

  private object DefaultDispatchers : DispatcherSource {
    override val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
    override val defaultDispatcher = Dispatchers.Default
    override val ioDispatcher = Dispatchers.IO

    init {
      // Loads the unconfined dispatcher together with the others
      Dispatchers.Unconfined
    }
  }
}

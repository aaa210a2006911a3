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

  private var dispatchers: DispatcherSource = DefaultDispatchers

  /**
   * Each getter reads through dispatchers on every access rather than caching a dispatcher.
   */
  val mainDispatcher
    get() = dispatchers.mainDispatcher

  val defaultDispatcher
    get() = dispatchers.defaultDispatcher

  val ioDispatcher
    get() = dispatchers.ioDispatcher

  /**
   * Dispatchers.Main fails on first use when no platform main dispatcher is available.
   */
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

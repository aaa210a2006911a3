package services

import org.koin.java.standalone.KoinJavaComponent

/** Finds the app's services in its DI container, on first use ([inject]) or at once ([get]). */
object ServiceLocator {
    fun <T : Any> inject(type: Class<T>): Lazy<T> = KoinJavaComponent.inject(type)

    fun <T : Any> get(type: Class<T>): T = KoinJavaComponent.get(type)
}

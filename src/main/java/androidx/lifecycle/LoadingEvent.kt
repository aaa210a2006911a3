/*
 * The loading flag that the cradle's weather view model posts, declared nowhere in the tree:
 * written from its caller (WeatherViewModel posts true when a request starts and false when it
 * ends).
 */
package androidx.lifecycle

data class LoadingEvent(val isLoading: Boolean)

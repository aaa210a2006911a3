package h4

/** The navigation library features the app switches on. */
object FeatureSet {
    fun features(): Set<String> = setOf("lane-guidance", "route-restore", "offline-maps")
}

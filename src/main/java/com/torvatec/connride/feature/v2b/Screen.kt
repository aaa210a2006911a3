/*
 * The V2B flow's screens as ScreenNavigator and V2BFeaturesFragment read them, declared nowhere in
 * the tree: written from those callers, with only the members they read. A screen is stored in the
 * fragment's arguments (bundleOf), so it is Serializable.
 */
package com.torvatec.connride.feature.v2b

import java.io.Serializable

/** A destination of the V2B NavHost: [path] registers it, [route] navigates to it. */
interface Screen : Serializable {
    val path: String
    val route: String
    val label: String
    /** Whether pushing the screen hides the tab bar. */
    val hideTabBar: Boolean
    /** The default of the destination's MUST_HIDE_TAB_BAR_KEY argument, read when a pop returns to it. */
    val mustHideTabBar: Boolean
}

/** The routes the navigator compares with: leaving [RIDE_HOME], the root, takes it off the back stack. */
enum class ScreenRoutes(val label: String) {
    RIDE_HOME("ride_home")
}

/** A screen of the flow whose [route] is its [path]; [hideTabBar] is its tab bar's default as well. */
sealed class FlowScreen(override val path: String, override val hideTabBar: Boolean) : Screen {
    override val route get() = path
    override val label get() = path
    override val mustHideTabBar get() = hideTabBar
}

/** The NavHost's start, the root: it opens the screen the fragment was started with. */
data object InitialScreen : FlowScreen(ScreenRoutes.RIDE_HOME.label, false)
data object FeaturesListScreen : FlowScreen("features_list", false)
data object StartMapping : FlowScreen("start_mapping", false)
data object MappingInfoScreen : FlowScreen("mapping_info", false)
data object DataProtectionScreen : FlowScreen("data_protection", false)
data object MappingResultScreen : FlowScreen("mapping_result", true)
data object MappingStatusScreen : FlowScreen("mapping_status", true)
data object MissingMappingPrerequisitesScreen : FlowScreen("missing_mapping_prerequisites", true)
data object ApproveMappingScreen : FlowScreen("approve_mapping", true)
data object SelectOwnershipScreen : FlowScreen("select_ownership", true)
data object CradleOnlyErrorScreen : FlowScreen("cradle_only_error", true)

/** The repeat-mapping dialog, its route carrying the error shown ("" for none). */
data class RepeatMappingScreen(val errorMessage: String = "") : FlowScreen("repeat_mapping?mapping_error_message={mapping_error_message}", true) {
    override val route get() = "repeat_mapping?mapping_error_message=" + android.net.Uri.encode(errorMessage)
}

/** The features list as the feature's facade opens it (for a bike, as a tab item). */
enum class FeatureScreen(private val screen: Screen) : Screen by screen { FEATURES(FeaturesListScreen) }
enum class TabScreen(private val screen: Screen) : Screen by screen { FEATURES(FeaturesListScreen) }

/** The feature's settings page (the More tab's feature list): its features list. */
val V2BSettingsPage: Screen get() = FeaturesListScreen

/** Where the mapping starts (the subscription worker's failure toast opens it). */
val MappingEntryPoint: Screen get() = StartMapping

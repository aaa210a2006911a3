/*
 * Runs a Compose navigation flow inside a tab fragment. onCreateView builds a ComposeView, creates
 * a NavController and hands it to the injected ScreenNavigator together with callbacks for popping
 * the child fragment and toggling the tab bar. Only after that does it compose a NavHost. Routes
 * are registered through three private NavGraphBuilder helpers that differ only in presentation: a
 * horizontal slide, a vertical slide, or a full-width dialog. Each helper appends a boolean
 * argument holding the screen's mustHideTabBar default. Back presses from the fragment and from
 * screens all end in navigator.navigateBack.
 */
package com.torvatec.connride.feature.v2b.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.torvatec.connride.feature.v2b.ApproveMappingScreen
import com.torvatec.connride.feature.v2b.CradleOnlyErrorScreen
import com.torvatec.connride.feature.v2b.DataProtectionScreen
import com.torvatec.connride.feature.v2b.FeaturesListScreen
import com.torvatec.connride.feature.v2b.InitialScreen
import com.torvatec.connride.feature.v2b.MappingInfoScreen
import com.torvatec.connride.feature.v2b.MappingResultScreen
import com.torvatec.connride.feature.v2b.MappingStatusScreen
import com.torvatec.connride.feature.v2b.MissingMappingPrerequisitesScreen
import com.torvatec.connride.feature.v2b.RepeatMappingScreen
import com.torvatec.connride.feature.v2b.Screen
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.feature.v2b.SelectOwnershipScreen
import com.torvatec.connride.feature.v2b.StartMapping
import com.torvatec.connride.feature.v2b.V2BColors
import com.torvatec.connride.feature.v2b.ui.data_protection.BackHandlerButton
import com.torvatec.connride.feature.v2b.ui.mapping.ApproveMappingDialog
import com.torvatec.connride.feature.v2b.ui.mapping.OnlyCradleConnectionErrorScreen
import com.torvatec.connride.feature.v2b.ui.mapping.RepeatMappingDialog
import com.torvatec.connride.feature.v2b.ui.mapping.SelectOwnershipDialog
import com.torvatec.connride.feature.v2b.ui.mapping.prerequisites.MissingMappingPrerequisites
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.utils.StyleUtil
import org.koin.android.ext.android.inject
import theme.V2BTheme

class V2BFeaturesFragment : BaseTabFragment() {
    companion object {
        /**
         * bundleOf throws at runtime for value types it cannot store, so Screen must be a type it
         * accepts; null parameters are stored as null entries. The keys are fixed strings, and
         * composables reading them through LocalArguments must use the same spelling.
         */
        fun newInstance(
            startDestination: Screen? = null,
            vin: String? = null,
            isCheckEligibility: Boolean = false,
            userTriggeredMapping: Boolean = false
        ) = V2BFeaturesFragment().apply {
            arguments = bundleOf(
                "start_destination_key" to startDestination,
                "vin" to vin,
                "is_check_eligibility" to isCheckEligibility,
                "user_triggered_mapping" to userTriggeredMapping
            )
        }
    }

    /**
     * Koin's inject is lazy, so the navigator is resolved on first use inside the LaunchedEffect;
     * the graph, the dialogs and handleBackPress all share this one instance.
     */
    private val navigator: ScreenNavigator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // A fresh ComposeView and composition are built on every onCreateView, so the
        // NavController is recreated and the navigator is attached again each time the view is
        // rebuilt.
        return ComposeView(requireContext()).apply {
            setViewTreeLifecycleOwner(this@V2BFeaturesFragment)
            setContent {
                V2BTheme {
                    Scaffold(backgroundColor = Color.Transparent) { _ ->
                        val navController = rememberNavController()
                        // Starts false, so the first composition draws nothing; setting it true
                        // triggers the recomposition that builds the NavHost.
                        var isNavigatorAttached by remember { mutableStateOf(false) }
                        // Keyed on navController, which rememberNavController keeps stable across
                        // recompositions, so attach runs once per composition of this view rather
                        // than on every recomposition.
                        LaunchedEffect(navController) {
                            // The fragment's lifecycleScope, not the view's, is passed in, so
                            // coroutines launched in it can outlive this view and are cancelled
                            // only when the fragment is destroyed.
                            navigator.attach(
                                navController,
                                lifecycleScope,
                                { navigateBack() },
                                { hide: Boolean ->
                                    // The fragment's flag is set before the tab bar is updated, so
                                    // the new value is already in place when the update is applied.
                                    setShowsTabBar(!hide)
                                    tabContainer?.setTabBarVisible(!hide)
                                }
                            )
                            // Set only after attach returns, so no destination is ever composed
                            // while the navigator is unbound.
                            isNavigatorAttached = true
                        }
                        // The navigation graph is only shown once the navigator is bound to the controller
                        if (!isNavigatorAttached) return@Scaffold
                        // Providing the fragment as LocalLifecycleOwner ties lifecycle-aware code
                        // in the graph to the fragment. The arguments fall back to an empty bundle
                        // when the fragment was built without newInstance, so consumers never
                        // receive null.
                        CompositionLocalProvider(
                            LocalFragment provides this@V2BFeaturesFragment,
                            LocalLifecycleOwner provides this@V2BFeaturesFragment,
                            LocalArguments provides (arguments ?: bundleOf())
                        ) {
                            // The start route is always InitialScreen.path; the
                            // start_destination_key argument does not select it here and is
                            // reachable only through LocalArguments.
                            NavHost(navController, startDestination = InitialScreen.path) {
                                // Registered with the plain composable builder, so this route gets
                                // neither the slide transitions nor the tab-bar argument the
                                // helpers add.
                                composable(InitialScreen.path, content = FeatureComposables.initialContent())
                                pushComposable(FeaturesListScreen) { FeaturesList() }
                                pushComposable(StartMapping, content = FeatureComposables.startMappingContent())
                                pushComposable(MappingInfoScreen, content = FeatureComposables.mappingInfoContent())
                                pushComposable(DataProtectionScreen) {
                                    // Routes the on-screen button through the fragment's own back
                                    // handling, the same path as a system back press.
                                    BackHandlerButton { handleBackPress() }
                                }
                                modalComposable(
                                    MappingResultScreen,
                                    content = FeatureComposables.mappingResultContent()
                                )
                                modalComposable(
                                    MappingStatusScreen,
                                    content = FeatureComposables.mappingStatusContent()
                                )
                                modalComposable(MissingMappingPrerequisitesScreen) {
                                    MissingMappingPrerequisites { navigator.navigateBack() }
                                }
                                addComposable(ApproveMappingScreen) {
                                    // requireContext throws if the fragment is detached when the
                                    // dialog composes.
                                    ApproveMappingDialog(requireContext(), navigator)
                                }
                                addComposable(SelectOwnershipScreen) {
                                    SelectOwnershipDialog(requireContext(), navigator)
                                }
                                addComposable(CradleOnlyErrorScreen) {
                                    OnlyCradleConnectionErrorScreen(requireContext(), navigator)
                                }
                                // If the mapping_error_message key is absent, getString yields "";
                                // if the entry has no arguments bundle at all, the dialog receives
                                // null.
                                addComposable(
                                    RepeatMappingScreen(),
                                    listOf(navArgument("mapping_error_message") { type = NavType.StringType })
                                ) { backStackEntry ->
                                    RepeatMappingDialog(
                                        requireContext(),
                                        backStackEntry.arguments?.getString("mapping_error_message", "")
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dialog destinations keep the previous destination composed underneath. Turning off
     * usePlatformDefaultWidth removes the platform's default width limit on the dialog window.
     * Example: a screen with mustHideTabBar true and no extra arguments is registered with one
     * BoolType argument defaulting to true.
     */
    private fun NavGraphBuilder.addComposable(
        screen: Screen,
        arguments: List<NamedNavArgument> = emptyList(),
        content: @Composable (NavBackStackEntry) -> Unit
    ) = dialog(
        route = screen.path,
        arguments = arguments + mustHideTabBarArgument(screen.mustHideTabBar),
        dialogProperties = DialogProperties(usePlatformDefaultWidth = false),
        content = content
    )

    /**
     * Only enter and exit transitions are given, and Navigation Compose reuses them for pop
     * transitions, so the modal slides down both when covered and when popped.
     */
    private fun NavGraphBuilder.modalComposable(
        screen: Screen,
        arguments: List<NamedNavArgument> = emptyList(),
        content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
    ) = composable(
        route = screen.path,
        arguments = arguments + mustHideTabBarArgument(screen.mustHideTabBar),
        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up) },
        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Down) },
        content = content
    )

    /**
     * Uses the Right and Left slide directions for entering and leaving. As with the modal helper,
     * the pop transitions fall back to these.
     */
    private fun NavGraphBuilder.pushComposable(
        screen: Screen,
        arguments: List<NamedNavArgument> = emptyList(),
        content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
    ) = composable(
        route = screen.path,
        arguments = arguments + mustHideTabBarArgument(screen.mustHideTabBar),
        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right) },
        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left) },
        content = content
    )

    /**
     * Because a default is set, the argument is optional and routes need not include it. Every
     * entry of these destinations still carries a value, falling back to the screen's own flag;
     * RepeatMappingScreen, for instance, ends up with mapping_error_message plus this key.
     */
    private fun mustHideTabBarArgument(mustHideTabBar: Boolean) = navArgument("MUST_HIDE_TAB_BAR_KEY") {
        type = NavType.BoolType
        defaultValue = mustHideTabBar
    }

    /**
     * Navigation goes through the navigator instead of the NavController directly, so StartMapping
     * is pushed the same way as every other forward step.
     */
    @Composable
    private fun FeaturesList() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                onClick = { navigator.pushForward(StartMapping) },
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(V2BColors.buttonBackground)),
                content = FeatureComposables.buttonLabel()
            )
        }
    }

    /**
     * Returns true unconditionally, reporting the back press as consumed after delegating it to
     * the navigator.
     */
    override fun handleBackPress() = true.also { navigator.navigateBack() }

    /**
     * The status bar style is fixed to DARK for every screen in this flow.
     */
    override fun getStatusBarColor(): StyleUtil.StatusBarColor {
        return StyleUtil.StatusBarColor.DARK
    }

}

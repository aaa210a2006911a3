/*
 * Turns navigation requests into changes on a NavController back stack, processed one at a time by
 * a single collector. The public methods emit ScreenAction values into a shared flow. attach must
 * run first: it starts a coroutine in the given scope that applies each action and reports tab-bar
 * visibility and empty pops through the callbacks. The flow keeps no replay, so actions emitted
 * before attach are not kept.
 */
package com.torvatec.connride.feature.v2b

import androidx.navigation.NavController
import com.torvatec.connride.utils.extensions.lazyLogger
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ScreenNavigator {

    /** Navigation action to apply to the back stack. */
    sealed interface ScreenAction

    /** Navigate forward to a [screen]. */
    data class PushForward(val screen: Screen) : ScreenAction

    data class Replace(val screen: Screen) : ScreenAction

    object Back : ScreenAction

    data class PopBackTo(val screen: Screen, val isInclusive: Boolean) : ScreenAction

    /**
     * Holds no replay and one extra buffer slot, so tryEmit returns at once instead of suspending
     * while the collector is busy.
     */
    private val events = MutableSharedFlow<ScreenAction>(extraBufferCapacity = 1)

    private val logger: Logger by lazyLogger("V2B_ScreenNavigator")

    fun attach(
        navController: NavController,
        scope: CoroutineScope,
        onPopEmptyBackStack: () -> Unit,
        onHideTabBar: (Boolean) -> Unit,
    ) {
        // Skips an action equal to the one before it, so pushing screen A twice in a row navigates
        // once. Back never counts as equal, so two back presses pop twice.
        events
            .distinctUntilChanged { old, new ->
                when {
                    old is Back && new is Back -> false
                    else -> old == new
                }
            }
            .onEach { action ->
                logger.info("processing action: $action")

                val current = navController.currentBackStackEntry
                val currentRoute = current?.destination?.route
                // Taken before the action runs, so it describes the screen being left, not the one
                // that ends up on top.
                val isOnRootScreen = currentRoute == ScreenRoutes.RIDE_HOME.label
                when (action) {
                    is Back -> {
                        // popBackStack returns false when nothing could be popped, and the caller
                        // is then told through onPopEmptyBackStack.
                        if (!navController.popBackStack()) {
                            onPopEmptyBackStack()
                        } else {
                            if (!isOnRootScreen) {
                                // Reads the default of the MUST_HIDE_TAB_BAR_KEY argument on the
                                // new top destination. A missing or non-Boolean value gives null,
                                // and null != false is true, so the tab bar is hidden unless that
                                // default is exactly false.
                                val mustHideTabBar =
                                    navController.currentBackStackEntry?.destination?.arguments
                                        ?.get("MUST_HIDE_TAB_BAR_KEY")?.defaultValue as? Boolean
                                onHideTabBar(mustHideTabBar != false)
                            } else {
                                // on the root screen, wait briefly before reporting the pop to the caller
                                delay(500)
                                onPopEmptyBackStack()

                            }
                        }
                    }

                    is PopBackTo -> {
                        // Pops up to the entry for the screen's path, also removing that entry
                        // when isInclusive is true. It returns false when the path is not on the
                        // stack.
                        if (!navController.popBackStack(action.screen.path, action.isInclusive)) {
                            onPopEmptyBackStack()
                        } else {
                            if (!isOnRootScreen) {
                                val mustHideTabBar =
                                    navController.currentBackStackEntry?.destination?.arguments
                                        ?.get("MUST_HIDE_TAB_BAR_KEY")?.defaultValue as? Boolean
                                onHideTabBar(mustHideTabBar != false)
                            } else {
                                // on the root screen, wait briefly before reporting the pop to the caller
                                delay(500)
                                onPopEmptyBackStack()
                            }
                        }
                    }

                    is PushForward -> {
                        logger.info("path: ${action.screen.path}")
                        navController.navigate(action.screen.route) {
                            // Removing the root inclusively means Back from the pushed screen
                            // cannot return to it.
                            if (isOnRootScreen) {
                                // leaving the root screen removes it from the back stack
                                popUpTo(ScreenRoutes.RIDE_HOME.label) {
                                    inclusive = true
                                }
                            }

                            // Runs while the navigate options are being built, before the new
                            // destination is shown.
                            onHideTabBar(action.screen.hideTabBar)
                        }
                    }

                    is Replace -> {
                        // Always pops up to and including the root route, so the new screen takes
                        // that place in the stack.
                        navController.navigate(action.screen.route) {
                            popUpTo(ScreenRoutes.RIDE_HOME.label) {
                                inclusive = true
                            }

                            onHideTabBar(action.screen.hideTabBar)
                        }
                    }
                }
            }.launchIn(scope)
    }

    fun pushForward(screen: Screen) {
        logger.fine("screen: ${screen.label}")
        // The result is ignored, so a request that does not fit the buffer is lost.
        events.tryEmit(PushForward(screen))
    }

    fun navigateBack() {
        events.tryEmit(Back)
    }

    fun replace(screen: Screen) {
        events.tryEmit(Replace(screen))
    }

    fun popBackTo(screen: Screen, isInclusive: Boolean) {
        events.tryEmit(PopBackTo(screen, isInclusive))
    }

    companion object

}

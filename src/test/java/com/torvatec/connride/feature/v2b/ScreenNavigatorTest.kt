/*
 * Checks how ScreenNavigator turns push, back and replace requests into NavController back-stack
 * changes and tab-bar callbacks. The navigator collects its actions in a scope on
 * Dispatchers.Main, so a request only takes effect once the main looper runs. That is why settle
 * follows every call. stack() lists the back stack's routes without the graph's own entry, and
 * tabBar records each flag the navigator reports.
 */
package com.torvatec.connride.feature.v2b

import android.app.Application
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.navigation.navArgument
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The V2B navigator on a NavController whose graph has the root and two screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenNavigatorTest {

    /**
     * Reports its path as both route and label, and its hideTabBar flag as mustHideTabBar.
     */
    private data class TestScreen(override val path: String, override val hideTabBar: Boolean) : Screen {
        override val route get() = path
        override val label get() = path
        override val mustHideTabBar get() = hideTabBar
    }

    private val first = TestScreen("first", hideTabBar = true)
    private val second = TestScreen("second", hideTabBar = false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val controller = NavHostController(RuntimeEnvironment.getApplication()).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = ScreenRoutes.RIDE_HOME.label) {
            composable(ScreenRoutes.RIDE_HOME.label) {}
            for (screen in listOf(first, second)) {
                // Each screen's route declares MUST_HIDE_TAB_BAR_KEY with that screen's own flag
                // as the default, so the argument has a value even when navigate passes none.
                composable(screen.path, listOf(navArgument("MUST_HIDE_TAB_BAR_KEY") {
                    type = NavType.BoolType
                    defaultValue = screen.mustHideTabBar
                })) {}
            }
        }
    }
    private val navigator = ScreenNavigator()
    private val tabBar = mutableListOf<Boolean>()
    /**
     * Counted by the first callback given to attach. The back case expects it to stay 0.
     */
    private var emptyPops = 0

    @After
    fun tearDown() = scope.cancel()

    /**
     * Advances the main looper by one second, so the collector handles the pending actions.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun stack() = controller.currentBackStack.value.mapNotNull { it.destination.route }.filter { it != controller.graph.route }

    @Test
    fun pushesLeaveTheRootOnceAndBackRestoresTheTabBar() {
        navigator.attach(controller, scope, { emptyPops++ }, { tabBar += it })
        settle() // the collector starts: actions emitted before it are not kept
        navigator.pushForward(first)
        settle()
        // Pushing the screen already on top adds nothing, so the stack and tabBar below hold a
        // single entry for first.
        navigator.pushForward(first)
        settle()
        navigator.pushForward(second)
        settle()
        assertEquals(listOf("first", "second"), stack())
        assertEquals(listOf(true, false), tabBar)

        navigator.navigateBack()
        settle()
        assertEquals(listOf("first"), stack())
        // Back reports again the flag of the screen now on top, first's true.
        assertEquals(listOf(true, false, true), tabBar)
        assertEquals(0, emptyPops)
    }

    @Test
    fun replaceTakesTheRootsPlace() {
        navigator.attach(controller, scope, { emptyPops++ }, { tabBar += it })
        settle() // the collector starts: actions emitted before it are not kept
        navigator.replace(second)
        settle()
        // replace removes the root, leaving only second, and its flag false is the only one
        // reported.
        assertEquals(listOf("second"), stack())
        assertEquals(listOf(false), tabBar)
    }
}

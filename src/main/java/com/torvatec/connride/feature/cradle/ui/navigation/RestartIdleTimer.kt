package com.torvatec.connride.feature.cradle.ui.navigation

import kotlinx.coroutines.CoroutineScope

// Coroutine body run when the idle timer has elapsed.
internal fun idleTimerAction(menu: CradleNavigationSideMenu): suspend CoroutineScope.() -> Unit = {
    menu.onIdleTimerExpired()
}

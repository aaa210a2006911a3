package com.torvatec.connride.feature.cradle.ui.navigation

import android.view.View
import kotlinx.coroutines.CoroutineScope

// Coroutine body that hides the menu text once the delay has passed.
internal fun hideMenuTextAction(menu: CradleNavigationSideMenu): suspend CoroutineScope.() -> Unit = {
    menu.binding.menuText.visibility = View.GONE
}

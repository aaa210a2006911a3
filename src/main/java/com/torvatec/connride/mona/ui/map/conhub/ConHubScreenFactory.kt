package com.torvatec.connride.mona.ui.map.conhub

import com.torvatec.connride.mona.ui.base.MonaBaseFragment
import com.torvatec.connride.mona.ui.dummy.MockAccessoriesFragment

/**
 * Makes the screen that MonaConHubActivity shows on the bike's display: the accessories' menu, whose only form in the
 * program is MockAccessoriesFragment (three mock items that the bike's keys move through).
 */
object ConHubScreenFactory {
    fun newInstance(): MonaBaseFragment = MockAccessoriesFragment.newInstance()
}

/*
 * Inflates a static home layout and reports the launcher's visibility as the fragment resumes and
 * pauses. The launcher is injected by Koin and resolved lazily on its first use, in onResume.
 */
package com.torvatec.connride.mona.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.mona.ui.base.MonaBaseFragment
import com.bosch.myspin.launcherlib.MySpinLauncher
import org.koin.android.ext.android.inject

/**
 * Placeholder fragment shown by [MonaHomeActivity].
 */
class MonaHomeEmptyFragment : MonaBaseFragment() {

    companion object {
        fun newInstance() = MonaHomeEmptyFragment()
    }

    private val launcher: MySpinLauncher by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(MonaLayoutIds.homeEmpty, container, false)
    }

    override fun onPause() {
        super.onPause()

        // Paired with onResume, so each pause reports NOT_VISIBLE after the preceding
        // VISIBLE_FIRST.
        launcher.setLauncherState(MySpinLauncher.LauncherState.NOT_VISIBLE)
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, including returns from a pause, not only on the first display.
        launcher.setLauncherState(MySpinLauncher.LauncherState.VISIBLE_FIRST)
    }

}

/*
 * Shows the empty home fragment on a fresh start, and refuses to finish while the app is
 * registered as launcher and the connection is still up.
 */
package com.torvatec.connride.mona.ui.home

import android.os.Bundle
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity

class MonaHomeActivity : MySpinBaseActivity() {

    override fun finish() {
        logger.finest("finish: $this")

        // In that case only a warning is logged, so the activity stays open.
        if (mySpinLauncher.isRegisteredAsLauncher && mySpinServerSdk.isConnected()) {
            logger.warning("Not finishing ${MonaHomeActivity::class.java.simpleName}: This app is registered as MySpin launcher and still connected!")
        } else {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            showFragment(MonaHomeEmptyFragment.newInstance())
        }
    }
}

/*
 * Hosts the map fragment in a single activity. createIntent puts the offline-mode flag in the
 * intent as a Boolean extra. onCreate adds a new fragment only on a fresh start.
 */
package com.torvatec.connride.mona.ui.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity

/** Simple wrapper around the MonaMapFragment. */
class MonaMapActivity : MySpinBaseActivity() {

    companion object {
        fun createIntent(context: Context, offlineModeEnabled: Boolean): Intent =
                Intent(context, MonaMapActivity::class.java).apply {
                    putExtra("MySpinBaseActivity.EXTRA_OFFLINE_MODE", offlineModeEnabled)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated, and the system restores the
        // previous fragment.
        if (savedInstanceState == null) {
            showFragment(MonaMapFragment.FACTORY.newInstance())
        }
    }
}

/*
 * Hosts the screen built by ConHubScreenFactory and is started through the Intent from
 * createIntent, which carries the offline flag.
 */
package com.torvatec.connride.mona.ui.map.conhub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity

class MonaConHubActivity : MySpinBaseActivity() {

    companion object {
        fun createIntent(context: Context, offlineMode: Boolean): Intent {
            return Intent(context, MonaConHubActivity::class.java).apply {
                putExtra("MySpinBaseActivity.EXTRA_OFFLINE_MODE", offlineMode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-null state means the activity is being recreated, so the fragment is shown only on a
        // fresh start.
        if (savedInstanceState == null) {
            showFragment(ConHubScreenFactory.newInstance())
        }
    }
}

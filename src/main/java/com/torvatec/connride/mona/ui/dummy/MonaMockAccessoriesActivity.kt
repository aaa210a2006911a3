/*
 * Hosts the mock accessories menu fragment, creating it only on a fresh start so that a restored
 * instance keeps its existing fragment.
 */
package com.torvatec.connride.mona.ui.dummy

import android.os.Bundle
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity

class MonaMockAccessoriesActivity : MySpinBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            showFragment(MockAccessoriesFragment.newInstance())
        }
    }

}

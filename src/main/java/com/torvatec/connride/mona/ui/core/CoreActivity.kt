/*
 * Hosts a single fragment labelled "Core", adding it only on a fresh start so that a restored
 * activity keeps its existing fragment.
 */
package com.torvatec.connride.mona.ui.core

import android.os.Bundle
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity

class CoreActivity : MySpinBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            showFragment(DummyFragment.newInstance("Core"))
        }
    }
}

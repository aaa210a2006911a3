package setup

import android.app.Activity
import com.torvatec.connride.R
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

/**
 * Common set-up of a screen that shows the app's toolbar (view id `toolbar`), called once its content is set:
 * the toolbar's navigation button closes the screen.
 */
object ActivitySetup {
    fun setUp(activity: Activity) {
        activity.findViewById<CenteredToolbar>(R.id.toolbar)?.setToolbarListener { itemId ->
            (itemId == android.R.id.home).also { if (it) activity.finish() }
        }
    }
}

/*
 * Restarts the application on every invocation, whatever the value of the confirmed flag.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.WelviTixApplication

internal object RestartAppAction : (Boolean) -> Unit
{
    override fun invoke(confirmed: Boolean)
    {
        WelviTixApplication.requireInstance().restartApp()
    }
}

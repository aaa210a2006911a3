/*
 * Animates an uploading-logs toast by cycling through one, two and three trailing dots every 200
 * ms until the calling coroutine is cancelled.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.showLogUploadProgress()
{
    var i = 0
    
    // isActive checks the receiver scope, and delay also throws when that scope is cancelled, so
    // cancelling the scope ends the loop.
    while (isActive)
    {
        // i % 3 picks the frame; for example, i = 4 gives 1, which shows two dots.
        when (i % 3)
        {
            0 ->
            {
                ToastMessage.show("Uploading Logs.", type = ToastMessageService.ToastMessageType.LOG_UPLOAD)
            }
            
            1 ->
            {
                ToastMessage.show("Uploading Logs..", type = ToastMessageService.ToastMessageType.LOG_UPLOAD)
            }
            
            2 ->
            {
                ToastMessage.show("Uploading Logs...", type = ToastMessageService.ToastMessageType.LOG_UPLOAD)
            }
        }
        
        delay(timeMillis = 200)
        i++
    }
}

/*
 * Checks how ToastMessageService ranks toasts that compete, by reading the type it publishes
 * through currentToastLiveData. A higher-ranked toast replaces a lower one, a lower-ranked timed
 * toast is dropped, and a persistent toast comes back once the timed one runs out. Time moves only
 * through the main looper's shadow, so shown() idles the looper before each read.
 */
package com.torvatec.connride.ui.widget

import android.os.Looper
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ToastMessageServiceTest {

    private val service = ToastMessageService()

    /**
     * Runs the main looper's pending tasks so any posted LiveData update lands, then returns the
     * shown toast's type, or null when none is shown.
     */
    private fun shown(): ToastMessageType? {
        shadowOf(Looper.getMainLooper()).idle()
        return service.currentToastLiveData.value?.first
    }

    @Test
    fun higherRankedToastWinsAndPersistentOneReturnsWhenTimedOneEnds() {
        service.showMessage("update", type = ToastMessageType.UPDATE_AVAILABLE)
        service.showMessage("saved", type = ToastMessageType.FAVORITE_ADDED)
        assertEquals(ToastMessageType.FAVORITE_ADDED, shown())

        // A lower-ranked timed toast is dropped while a higher one is shown.
        service.showMessage("maps", type = ToastMessageType.MAP_DOWNLOAD)
        assertEquals(ToastMessageType.FAVORITE_ADDED, shown())

        // Advances the paused looper's clock by 3 s, past the timed toast's display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(ToastMessageType.UPDATE_AVAILABLE, shown())

        // The persistent toast leaves only when it is removed explicitly.
        service.removeToast(ToastMessageType.UPDATE_AVAILABLE)
        assertNull(shown())
    }
}

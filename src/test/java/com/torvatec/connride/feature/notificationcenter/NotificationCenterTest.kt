/*
 * Drives the notification center through the whole app under Robolectric. Each case starts the app
 * with setUpStart and gets its use cases, repository and DAOs from Koin. It then works the screens
 * or hands the app an intent, a push message or a bike record. Results arrive asynchronously, so
 * the checks wait with waitFor until they hold. The screens and the later checks read the same
 * NotificationRepository, so a notification stored by one path is what the list, the detail and
 * the assertions see. resetApp runs after every case.
 */
package com.torvatec.connride.feature.notificationcenter

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torvatec.connride.R
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.openFeatureSettings
import com.torvatec.connride.feature.notificationcommon.MarkAllReadUseCase
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCase
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.dao.NextServiceDao
import com.torvatec.connride.persistence.room.entity.BatteryReminder
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.ServiceReminder
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.io
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The notification center in the running app: its feature loads at the start, the newsletter that the
 * app's third start creates is listed under the More tab's notifications item, opening it shows its
 * detail and marks it read (the More item's unread mark goes), and the row's delete removes it. The
 * feature's developer page (More, developer, features, Nc) adds a sample notification and the newsletter.
 * The battery guard's reminder of a bike not connected for long is added to the list.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationCenterTest {

    @After
    fun stop() = resetApp()

    @Test
    fun theNewsletterIsListedOpenedReadAndDeleted() {
        setUpStart()
        // Checked first, so that a disabled feature fails here rather than later while looking for
        // the More item.
        assertTrue(Features.isFeatureEnabled(FeatureId.NC))
        // what the app runs at each start, here at its third
        KoinJavaComponent.get(FeedbackStore::class.java).setAppStarts(3)
        // execute runs inside runBlocking, so the test waits for it to finish before checking. The
        // following assertion then requires an unread message, which is the newsletter.
        runBlocking { KoinJavaComponent.get(MarkAllReadUseCase::class.java).execute() }
        val unread = KoinJavaComponent.get(UnreadMessagesUseCase::class.java)
        assertTrue(io { unread.hasUnreadMessages() })

        val more = TabScreens.open(MoreFragment())
        val tab = more.parentFragment as TabContainerFragment
        tab.setUserVisibleHint(true)
        val item = more.requireView().findViewById<View>(R.id.more_item_notification_center)!!
        val unreadMark = item.findViewById<View>(R.id.unread_indicator)!!
        // Awaited rather than asserted because the mark only follows the unread state once the
        // More screen has observed it.
        waitFor("the unread mark") { unreadMark.visibility == View.VISIBLE }

        item.findViewById<View>(R.id.main_layout)!!.performClick()
        // Screens are matched by simple class name. currentChild is the screen on top of the tab
        // container's stack, and it is null while nothing is shown.
        waitFor("the list opened") { tab.currentChild?.javaClass?.simpleName == "NotificationsFragment" }
        val list = tab.currentChild!!
        val rows = list.requireView().findViewById<RecyclerView>(R.id.notifications_list)!!
        // Exactly one row is expected after a fresh start: the newsletter. Any other stored
        // notification would make this wait fail.
        waitFor("the newsletter listed") { rows.childCount == 1 }
        val row = rows.getChildAt(0)
        assertEquals("Stay up to date", row.findViewById<TextView>(R.id.title_text)!!.text.toString())
        // the row's summary is the text with its link's words filled in
        assertEquals("Get news about rides, events and the app: Subscribe to the newsletter.", row.findViewById<TextView>(R.id.summary_text)!!.text.toString())
        // With a row present, the empty-list text must be hidden. It must be visible again after
        // the deletion at the end.
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.empty_text)!!.visibility)

        // Clicking item_content opens the detail. The same row's delete_button is used later, once
        // the list is back.
        row.findViewById<View>(R.id.item_content)!!.performClick()
        waitFor("the detail opened") { tab.currentChild?.javaClass?.simpleName == "NotificationsDetailFragment" }
        val detail = tab.currentChild!!
        // The detail has its own RecyclerView under the notifications_list id. Its rows are the
        // notification's parts, and the newsletter has one text part.
        val parts = detail.requireView().findViewById<RecyclerView>(R.id.notifications_list)!!
        waitFor("the newsletter's text") {
            parts.childCount == 1 && parts.getChildAt(0).findViewById<TextView>(R.id.component_text)!!.text.contains("Subscribe to the newsletter")
        }
        // Opening the detail marks the newsletter read. The More item's mark, found before the
        // list opened, goes to GONE, and the use case reports no unread messages.
        waitFor("the unread mark gone") { unreadMark.visibility == View.GONE }
        assertFalse(io { unread.hasUnreadMessages() })

        // tryPopBack returns true when it removed a screen, here the detail.
        assertTrue(tab.tryPopBack())
        // === requires the same list fragment instance, so the rows view found earlier is still
        // the one on screen.
        waitFor("the list again") { tab.currentChild === list && rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(R.id.delete_button)!!.performClick()
        // Row count and empty text are checked together because the list only updates after the
        // deletion reaches storage.
        waitFor("the newsletter deleted") { rows.childCount == 0 && list.requireView().findViewById<View>(R.id.empty_text)!!.visibility == View.VISIBLE }
    }

    /**
     * A tapped reminder (the intent NextServiceWorker builds: the app's scheme,
     * notificationcenter/notification?id=) starts the launcher, which hands it to MainActivity: its
     * More tab shows the list with the notification's detail on top.
     */
    @Test
    fun aTappedNotificationOpensItsDetailThroughMainActivity() {
        setUpStart()
        // a rider past onboarding (what its steps store)
        AppSettings.storeTermsOfUseAcceptedVersion("4.0.1")
        KoinJavaComponent.get(IAppSettings::class.java).run { allowRecordingShownVersionName = "4.0.1"; onboardingShownVersionName = "4.0.1" }
        AppSettings.setCloudBackupShown(true)
        KoinJavaComponent.get(FeedbackStore::class.java).setAppStarts(3)
        runBlocking { KoinJavaComponent.get(MarkAllReadUseCase::class.java).execute() }
        val all = KoinJavaComponent.get(NotificationRepository::class.java).getAllNotifications()
        // An empty observer keeps the LiveData active, so its value is filled in and waitFor can
        // read it.
        all.observeForever {}
        waitFor("the newsletter stored") { all.value?.size == 1 }
        // This stored id becomes the tap's id query parameter, so the detail that opens must be
        // this notification's. For example, id 7 gives id=7 in the URI.
        val id = all.value!![0].id

        val app = RuntimeEnvironment.getApplication()
        val tap = Intent(app, LaunchActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.Builder()
            .scheme(app.getString(R.string.app_scheme)).appendPath("notificationcenter").appendPath("notification")
            .appendQueryParameter("id", "$id").build())
        // setup() takes the launcher through create, start and resume, where it reads the tap
        // intent and starts the next activity.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, tap).setup()
        var toMain: Intent? = null
        // nextStartedActivity removes the recorded start from Robolectric's list, so it is kept in
        // toMain the first time it is non-null.
        waitFor("the launcher moved on") { shadowOf(launch.get()).nextStartedActivity?.also { toMain = it } != null }
        launch.pause()
        // MainActivity is then built from exactly the intent the launcher started, so it receives
        // the tap's data as the launcher forwarded it.
        assertEquals(MainActivity::class.java.name, toMain!!.component?.className)
        val mainController = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        val main = mainController.get()
        // getTabFragment returns the More tab's root fragment. Its parent is the container whose
        // stack holds the list and the detail.
        val tab = main.getTabFragment(TabPage.TAB_PAGE_MORE)!!.parentFragment as TabContainerFragment
        waitFor("the detail opened") { tab.currentChild?.javaClass?.simpleName == "NotificationsDetailFragment" }
        val parts = tab.currentChild!!.requireView().findViewById<RecyclerView>(R.id.notifications_list)!!
        waitFor("the newsletter's text") {
            parts.childCount == 1 && parts.getChildAt(0).findViewById<TextView>(R.id.component_text)!!.text.contains("Subscribe to the newsletter")
        }
        // Popping the detail must reveal the list, so opening the link put both screens on the
        // stack.
        assertTrue(tab.tryPopBack())
        waitFor("the list under it") { tab.currentChild?.javaClass?.simpleName == "NotificationsFragment" }
        // both screens end here, so that nothing of theirs runs into the next case
        mainController.pause().stop().destroy()
        launch.stop().destroy()
    }

    @Test
    fun theDeveloperPageCreatesASampleNotificationAndTheNewsletter() {
        setUpStart()
        val repository = KoinJavaComponent.get(NotificationRepository::class.java)
        val page = openFeatureSettings("Nc")
        // Counted before the clicks because the start may already have stored notifications. Each
        // click must then add exactly one: before + 1, then before + 2.
        val before = io { repository.getCount() }
        page.requireView().findViewById<View>(R.id.nc_create_notification)!!.performClick()
        waitFor("the sample notification") { io { repository.getCount() } == before + 1 }
        page.requireView().findViewById<View>(R.id.nc_create_newsletter_notification)!!.performClick()
        waitFor("the newsletter") { io { repository.getCount() } == before + 2 }
    }

    /** A battery-guard push for a known bike: tapped, it opens the bike's battery entry in the notification center. */
    @Test
    fun aBatteryGuardPushOpensItsEntryInTheNotificationCenter() {
        setUpStart()
        AppSettings.storeTermsOfUseAcceptedVersion("4.0.1")
        KoinJavaComponent.get(IAppSettings::class.java).run { allowRecordingShownVersionName = "4.0.1"; onboardingShownVersionName = "4.0.1" }
        AppSettings.setCloudBackupShown(true)
        // Turned on before the push is delivered, so the push path is active when the message
        // arrives.
        Features.instance.setFeatureEnabled(FeatureId.FIREBASE_NOTIFICATION, true)
        // The stored bike's VIN is the same one the push carries in its vin field.
        io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Alpine tourer", vin = "WB1ADV100KZ123456")) }
        val app = RuntimeEnvironment.getApplication()
        // the service that the manifest registers for the push service's messages is handed the battery guard's push
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(registered.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        service.onMessageReceived(RemoteMessage("push-2", mapOf("title" to "Battery guard", "body" to "Your battery is low",
            "triggerReason" to "BATTERY_GUARD", "vin" to "WB1ADV100KZ123456", "statusBatteryGuard" to "LOW")))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        waitFor("notification shown") { notifications.allNotifications.isNotEmpty() }
        // savedIntent is the intent wrapped in the notification's PendingIntent, which is what a
        // tap delivers.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // the app runs (started from the launcher) when the rider taps the notification
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        var toMain: Intent? = null
        waitFor("the launcher moved on") { shadowOf(launch.get()).nextStartedActivity?.also { toMain = it } != null }
        launch.pause().stop().destroy()
        val mainController = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        // The pause, newIntent and resume sequence delivers the notification's intent to a
        // MainActivity that is already running.
        mainController.pause().newIntent(tap).resume()
        val tab = mainController.get().getTabFragment(TabPage.TAB_PAGE_MORE)!!.parentFragment as TabContainerFragment
        waitFor("the detail opened") { tab.currentChild?.javaClass?.simpleName == "NotificationsDetailFragment" }
        val parts = tab.currentChild!!.requireView().findViewById<RecyclerView>(R.id.notifications_list)!!
        waitFor("the battery entry's text") {
            parts.childCount == 1 && parts.getChildAt(0).findViewById<TextView>(R.id.component_text)!!.text.contains("Check its battery")
        }
        mainController.pause().stop().destroy()
    }

    @Test
    fun theBatteryReminderOfABikeNotConnectedForLongIsListed() {
        setUpStart()
        val bike = runBlocking(Dispatchers.IO) {
            // lastConnectedDate is now minus 91 days, that is 91 × 86,400,000 = 7,862,400,000 ms
            // back.
            KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Winter bike", lastConnectedDate = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(91))))
        }
        val dao = KoinJavaComponent.get(BatteryReminderDao::class.java)
        var reminder: BatteryReminder? = null
        waitFor("the reminder triggered") {
            // The reminder is re-read on every try. singleOrNull gives null while there is none or
            // more than one, so the wait continues until exactly one reminder is TRIGGERED.
            reminder = runBlocking(Dispatchers.IO) { dao.getByVehicleId(bike.id) }.singleOrNull()
            reminder?.state == BatteryReminder.State.TRIGGERED
        }
        val all = KoinJavaComponent.get(NotificationRepository::class.java).getAllNotifications()
        all.observeForever {}
        waitFor("the reminder listed") { all.value?.size == 1 }
        val listed = all.value!!.single()
        assertEquals("Your motorcycle has not been connected for a long time. Check its battery.", listed.summary)
        // The reminder stores the id of the notification center entry it created, which links the
        // DAO row to the listed item.
        assertEquals(listed.id, reminder!!.notificationId)
    }

    /**
     * A bike near its next service: the reminder shows in the notification bar and is listed in the
     * notification center; its "Remind me later" takes it away and puts the reminder off.
     */
    @Test
    fun aBikeDueForServiceIsRemindedAndTheReminderPutOff() {
        setUpStart()
        val bike = io {
            KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Tourer", totalMileage = 20_000_000, nextServiceRemainingDistance = 500_000))
        }
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!)
        // Reminders are picked out by title, so other notifications posted during start don't
        // disturb the checks.
        fun serviceReminders() = notifications.allNotifications.filter { it.extras.getString(android.app.Notification.EXTRA_TITLE) == "Service due" }
        waitFor("the service reminder shown") { serviceReminders().isNotEmpty() }
        val shown = serviceReminders().single()
        assertEquals("Tourer is due for its next service.", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
        val dao = KoinJavaComponent.get(NextServiceDao::class.java)
        var reminder: ServiceReminder? = null
        waitFor("the reminder triggered") {
            reminder = io { dao.getByBikeId(bike.id) }.singleOrNull()
            reminder?.state == ServiceReminder.State.TRIGGERED
        }
        val all = KoinJavaComponent.get(NotificationRepository::class.java).getAllNotifications()
        all.observeForever {}
        waitFor("the reminder listed") { all.value?.size == 1 }
        assertEquals("Tourer is due for its next service.", all.value!!.single().summary)
        // ncNotificationId links the service reminder to its entry in the notification center.
        assertEquals(all.value!!.single().id, reminder!!.ncNotificationId)

        // Taken before the action is sent, so the new due time is compared with a moment before
        // the put-off.
        val before = System.currentTimeMillis()
        // Sending the action's PendingIntent does what pressing the button in the notification bar
        // does.
        shown.actions.single { it.title == "Remind me later" }.actionIntent.send()
        waitFor("the notification taken away") { serviceReminders().isEmpty() }
        waitFor("the reminder put off") {
            // The put-off reminder must be SCHEDULED again and due more than 30,000 ms after the
            // time taken before sending. For example, before = 1,000,000 requires dueMillis >
            // 1,030,000.
            io { dao.getByBikeId(bike.id) }.single().let { it.state == ServiceReminder.State.SCHEDULED && it.dueMillis > before + 30_000 }
        }
    }
}

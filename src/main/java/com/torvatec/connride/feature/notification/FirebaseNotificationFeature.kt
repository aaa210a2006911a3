/*
 * Connects push messaging to the app's feature lifecycle. On start it initializes Firebase,
 * fetches the messaging token and passes it to the injected registration repository, sends a topic
 * request whose result is only logged, and creates the notification channel. It then re-registers
 * the device each time the login status changes. Dependencies are resolved by property delegates,
 * and coroutines run on this class's own IO-backed scope.
 */
package com.torvatec.connride.feature.notification

import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkManager
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import com.torvatec.connride.feature.notification.di.notificationModule
import com.torvatec.connride.feature.notification.domain.RegisterDeviceUseCase
import com.torvatec.connride.feature.notification.ui.NotificationSettingsFragment
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.utils.extensions.lazyLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext.loadKoinModules
import org.koin.standalone.inject
import kotlin.coroutines.CoroutineContext

class FirebaseNotificationFeature : Feature, KoinComponent, CoroutineScope {

    override val label: String = "Notification"

    /**
     * The context holds no Job, so coroutines launched here do not share a parent; only the
     * login-status collector is cancelled, by the next onStart.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    private val context: Context by inject()
    internal val repository: NotificationRegistrationRepository by inject()
    private val workManager: WorkManager by inject()
    private val loginStatusUseCase: LoginStatusUseCase by inject()
    private val registerDeviceUseCase: RegisterDeviceUseCase by inject()

    /**
     * The named qualifier picks the binding registered under that name, not the default one.
     */
    private val notificationManager: NotificationManager by inject(name = "notification")

    private val logger by lazyLogger("FirebaseNotificationFeature")

    private var loginStatusJob: Job? = null

    override fun newSettingsFragment(): BaseTabFragment? = NotificationSettingsFragment()

    override fun onCreate() {
        loadKoinModules(notificationModule)
    }

    override fun onStart(appStart: Boolean) {
        super.onStart(appStart)
        logger.info("FirebaseNotification onStart")

        // This runs before any FirebaseMessaging.getInstance() call, because those calls rely on
        // the default app being initialized.
        FirebaseApp.initializeApp(WelviTixApplication.instance.applicationContext)

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    logger.info("Fetching FCM registration token failed ${task.exception}")
                } else {
                    // Get new FCM registration token
                    val currentToken = task.result
                    launch {
                        // The token write is launched from the completion listener onto the IO
                        // scope, so storage work stays off the listener's thread.
                        repository.updateToken(currentToken!!)
                    }
                    logger.info("token = $currentToken")
                }
            }

        // The outcome is only logged, with no retry, so a failure here does not stop the rest of
        // onStart.
        FirebaseMessaging.getInstance()
            .subscribeToTopic("topic")
            .addOnCompleteListener { task ->
                val msg = if (!task.isSuccessful) {
                    "Subscribe failed"
                } else {
                    "Subscribed"
                }
                logger.info(msg)
            }

        val name = context.getString(NotificationStrings.CHANNEL_NAME)
        NotificationChannels.createChannel(context.getString(NotificationStrings.pushChannelId), name, notificationManager)

        // Because of distinctUntilChanged, registration runs on the first status and then only on
        // real changes; for example, emissions true, true, false cause two registrations.
        loginStatusJob?.cancel()
        loginStatusJob = loginStatusUseCase.observeLoginStatus()
            .distinctUntilChanged()
            .onEach {
                registerDeviceUseCase.register()
                logger.info("update registration after login status change")
            }
            .launchIn(this)
    }
}

/*
 * Hosts the app's fragments in one container view and shows that container on a mySPIN display
 * through an Android Presentation, or on the phone itself with an overlay in offline mode.
 * onCreate inflates the binding, registers a lifetime connection listener and the screenshot
 * receiver, and asks the SDK for a display name. onResume registers the screen, focus and display
 * listeners and shows a presentation on the display with that name; onPause removes them and
 * dismisses it. The presentation moves binding.fragmentContainer into its own window on start and
 * back into hiddenContainer on stop, so one view tree moves between the two windows. Focus-control
 * key events go to the current MonaBaseFragment, and screenshots are taken from whichever window
 * holds the container.
 */
package com.torvatec.connride.mona.ui.base

import android.app.Presentation
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Display
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.mona.databinding.MonaActivityBinding
import com.torvatec.connride.feature.mona.databinding.PresentationBinding
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.ui.home.MonaHomeActivity
import com.torvatec.connride.mona.ui.map.MonaMapActivity
import com.torvatec.connride.mona.util.LocaleManager
import com.torvatec.connride.utils.ScreenshotUtil
import com.torvatec.connride.utils.extensions.logFinest
import com.bosch.myspin.launcherlib.MySpinConnectionState
import com.bosch.myspin.launcherlib.MySpinConnectionStateListener
import com.bosch.myspin.launcherlib.MySpinController
import com.bosch.myspin.launcherlib.MySpinLauncher
import com.bosch.myspin.serversdk.MySpinException
import com.bosch.myspin.serversdk.MySpinScreen
import com.bosch.myspin.serversdk.MySpinScreenListener
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlListener
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.min
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The activity itself is the focus, connection-state and screen listener, but only between
 * onResume and onPause; a separate lambda listener covers the whole lifetime.
 */
abstract class MySpinBaseActivity : MonaBaseActivity(), MySpinFocusControlListener,
    MySpinConnectionStateListener, MySpinScreenListener {

    /**
     * Assigned in onCreate; every method that touches the views depends on onCreate having run
     * first.
     */
    private lateinit var binding: MonaActivityBinding
    private lateinit var displayManager: DisplayManager
    /**
     * Holds the name returned by requestMySpinDisplay, or "-" in offline mode; onResume and
     * onDisplayAdded compare it against Display.name to pick the presentation display.
     */
    private lateinit var displayName: String

    /**
     * Non-null only between showPresentation and hidePresentation.
     */
    private var presentation: MySpinPresentation? = null

    /**
     * Receives the current rendering size from three sources: manual layout cycling, the
     * presentation display's size and onScreenChanged.
     */
    private val mainViewModel: WindowSizeViewModel by viewModel()
    /**
     * Read once from the launching intent in onCreate; it decides overlay visibility and whether
     * onResume finishes on a disconnected state.
     */
    private var offlineMode = false

    /**
     * The fragment that received the last ACTION_DOWN; later non-down events reach a fragment only
     * if it is still this one, so a key-up after a fragment swap is dropped.
     */
    private var focusedFragment: Fragment? = null
    /**
     * -1 while no presentation is shown; display listener callbacks compare display ids against
     * it.
     */
    private var mySpinDisplayId: Int = -1

    protected val mySpinLauncher: MySpinLauncher by inject()
    private val mySpinController: MySpinController by inject()
    protected val mySpinServerSdk: MySpinServerSDK by inject()
    private val settings: MonaSettings by inject()

    /**
     * Lazy, so the instance is built on registration in onCreate and the same instance is
     * unregistered in onDestroy.
     */
    private val screenshotReceiver by lazy { ScreenshotReceiver() }

    // SCREENSHOT LOGIC START

    private inner class ScreenshotReceiver : BroadcastReceiver() {
        /**
         * Broadcasts that arrive while this activity is below RESUMED are ignored, so only a
         * foreground instance captures a screenshot.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == SCREENSHOT_ACTION &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            ) {
                takeScreenshotAndSave()
            }
        }
    }

    // SCREENSHOT LOGIC END

    private fun applyWideLayout() = applyLayoutSize(1920, 464)

    private fun applyMediumLayout() = applyLayoutSize(1248, 464)

    /**
     * Fixes the container to a logical size, then scales it uniformly to fit this activity's
     * screen. Example: 1248x464 on a 1080x2340 screen gives scaleX 0.865 and scaleY 5.04, so 0.865
     * is used and the width exactly fills the screen.
     */
    private fun applyLayoutSize(width: Int, height: Int) {
        // Publishes the logical size rather than the scaled one, so observers lay out for width x
        // height.
        mainViewModel.setSize(Size(width, height))

        val fragmentParams = binding.fragmentContainer.layoutParams

        fragmentParams.width = width
        fragmentParams.height = height

        binding.fragmentContainer.layoutParams = fragmentParams

        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        val scaleFactorX = screenWidth.toFloat() / fragmentParams.width
        val scaleFactorY = screenHeight.toFloat() / fragmentParams.height
        // Taking the smaller factor keeps the aspect ratio and keeps both dimensions within the
        // screen.
        val scaleFactor = min(scaleFactorX, scaleFactorY)

        // Scaling changes only drawing, not layout, so fragments still measure at the logical size
        // set above.
        binding.fragmentContainer.scaleX = scaleFactor
        binding.fragmentContainer.scaleY = scaleFactor
    }

    private fun applySquareLayout() = applyLayoutSize(640, 640)

    private fun dispatchFocusEvent(
        fragment: MonaBaseFragment,
        event: MySpinFocusControlEvent
    ) = fragment.onFocusControlEvent(event)

    /**
     * Resetting the id before dismissing means a later showPresentation for the same display
     * creates a fresh presentation instead of treating it as already shown. Dismissing runs the
     * presentation's onStop, which moves the container back into hiddenContainer.
     */
    private fun hidePresentation() {
        ActivityLogHolder.logger.fine("hidePresentation: $this")
        mySpinDisplayId = -1
        presentation?.dismiss()
        presentation = null
    }

    override fun onBackPressed() {
        // Back presses are ignored
    }

    /**
     * Re-applied on every onResume, before super.onResume, so the immersive flags are back in
     * place each time the activity returns to the foreground.
     */
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Registered in onCreate and removed in onDestroy, so a disconnect finishes the activity even
     * while it is paused.
     */
    private val connectionStateListener = MySpinConnectionStateListener { state ->
        handleConnectionState(state)
    }

    private fun handleConnectionState(mySpinConnectionState: MySpinConnectionState) {
        ActivityLogHolder.logger.finest("mySpinDisconnectedHandler.onMySpinConnectionStateChange: state=$mySpinConnectionState, $this")
        // The isFinishing check keeps repeated DISCONNECTED notifications from calling finish
        // again.
        if (mySpinConnectionState == MySpinConnectionState.DISCONNECTED && !isFinishing) {
            finish()
        }
    }

    override fun finish() {
        ActivityLogHolder.logger.finest("finish: $this")
        super.finish()
    }

    /**
     * Synchronized on the activity, so calls from onResume and onDisplayAdded cannot interleave
     * the check-and-replace of the presentation.
     */
    @Synchronized
    private fun showPresentation(display: Display) {
        // onResume and onDisplayAdded may both offer the same display; the second call is a no-op.
        if (mySpinDisplayId == display.displayId) {
            ActivityLogHolder.logger.fine("showPresentation: presentation already showing for display $display")
        } else {
            ActivityLogHolder.logger.fine("showPresentation: $display")
            if (presentation != null) {
                ActivityLogHolder.logger.warning("already have a presentation, hiding it first")
                hidePresentation()
            }
            // The id is stored before show() so onDisplayRemoved can match it from then on.
            mySpinDisplayId = display.displayId
            presentation = MySpinPresentation(this, display)
            presentation!!.show()

            // The display's real size overrides any size set by applyLayoutSize while the
            // presentation is shown.
            val size = Point()
            display.getSize(size)
            mainViewModel.setSize(Size(size.x, size.y))
        }
    }

    /**
     * The toast appears on the phone; the text is also handed to the presentation.
     */
    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        presentation?.showMessage(message)
    }

    /**
     * With a presentation, captures its window and container. Otherwise it captures the activity
     * window on the first system display with the overlay hidden. If no display is found it
     * returns without ever calling completion.
     */
    private fun takeScreenshot(completion: (Bitmap?) -> Unit) {
        val activePresentation = presentation
        val activeWindow: Window? = activePresentation?.window ?: window
        if (activePresentation != null && activeWindow != null) {
            ScreenshotUtil.captureScreenshot(
                activeWindow,
                activePresentation.display,
                activePresentation.presentationBinding.container,
                completion,
            )
        } else if (activeWindow != null) {
            // Only the first display listed by DisplayManager is used in this path.
            val display = getSystemService(DisplayManager::class.java)?.displays?.firstOrNull()
                ?: return
            // The old visibility is kept so the offline overlay returns to VISIBLE or GONE exactly
            // as before; post lets the INVISIBLE change take effect before capture starts.
            val oldOverlayVisibility = binding.overlay.root.visibility
            binding.overlay.root.visibility = View.INVISIBLE
            Handler(Looper.getMainLooper()).post {
                ScreenshotUtil.captureScreenshot(
                    activeWindow,
                    display,
                    binding.fragmentContainer,
                ) { bitmap ->
                    binding.overlay.root.visibility = oldOverlayVisibility
                    completion(bitmap)
                }
            }
        }
    }

    /**
     * The bitmap is recycled inside the save callback, so nothing may use it once saving has
     * reported back.
     */
    fun takeScreenshotAndSave() {
        takeScreenshot { bitmap ->
            ActivityLogHolder.logger.fine("Screenshot result: $bitmap")
            if (bitmap != null) {
                ScreenshotUtil.saveScreenshot(this, bitmap) { uri ->
                    showMessage(if (uri != null) "Screenshot saved" else "Error saving screenshot")
                    bitmap.recycle()
                }
            } else {
                showMessage("Error taking screenshot")
            }
        }
    }

    /**
     * Sends a down/up pair; the down records focusedFragment, so the matching up reaches the same
     * fragment.
     */
    fun sendFocusControl(keyCode: Int) {
        onFocusControlEvent(MySpinFocusControlEvent(KeyEvent.ACTION_DOWN, keyCode))
        onFocusControlEvent(MySpinFocusControlEvent(KeyEvent.ACTION_UP, keyCode))
    }

    /**
     * Replaces whatever is in the container, tagged by class name; commit is asynchronous, so the
     * fragment is not attached when this returns.
     */
    fun showFragment(fragment: MonaBaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            binding.fragmentContainer.id,
            fragment,
            fragment.javaClass.name
        )
        transaction.commit()
    }

    /**
     * Logs a severe entry using logger name and message from string resources, then saves a
     * screenshot.
     */
    fun logErrorAndSaveScreenshot() {
        val logger = Logger.getLogger(getString(StringResources.errorLoggerName))
        logger.severe(getString(StringResources.errorLogMessage))
        takeScreenshotAndSave()
    }

    /**
     * Only an alpha of exactly 0.5 goes to 0; any other value, such as the initial 1.0, becomes
     * 0.5.
     */
    fun toggleOverlayAlpha() {
        val root = binding.overlay.overlayBackground
        root.alpha = when (root.alpha) {
            0.5f -> 0.0f
            else -> 0.5f
        }
    }

    /**
     * Cycles medium (1248) to wide (1920) to square (640) to medium; any other width, including
     * MATCH_PARENT's -1, goes to medium.
     */
    fun cycleLayoutSize() {
        when (binding.fragmentContainer.layoutParams.width) {
            1248 -> applyWideLayout()
            1920 -> applySquareLayout()
            else -> applyMediumLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLogHolder.logger.finest("onCreate: $this")

        // Counted before super.onCreate, through the companion setter, so observers see the new
        // instance right away.
        activeInstanceCount = activeInstanceCount + 1

        // setTurnScreenOn exists only from API 27 (O_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        }

        super.onCreate(savedInstanceState)

        // Inflating through a localized context makes the layout's resources follow the app's
        // chosen locale.
        binding = MonaActivityBinding
            .inflate(LayoutInflater.from(LocaleManager.createLocalizedContext(this)))
        binding.bridge = MySpinActivityBridge(this)
        binding.lifecycleOwner = this
        setContentView(binding.root)

        // Defaults to false when the extra is absent.
        offlineMode = intent.getBooleanExtra(EXTRA_OFFLINE_MODE, false)

        binding.overlay.root.visibility = when (offlineMode) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        mySpinController.registerMySpinConnectionStateListener(connectionStateListener)
        // Registered as exported, so SCREENSHOT_ACTION broadcasts from outside the app are also
        // received.
        ContextCompat.registerReceiver(this, screenshotReceiver, IntentFilter(SCREENSHOT_ACTION), ContextCompat.RECEIVER_EXPORTED)

        displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

        // In offline mode no mySPIN display is requested; displayName is then "-", which onResume
        // still compares against display names.
        displayName = if (!offlineMode) {
            MySpinServerSDK.sharedInstance().requestMySpinDisplay(
                MonaHomeActivity::class.java,
                MonaMapActivity::class.java,
            )
        } else {
            "-"
        }
        ActivityLogHolder.logger.fine("requested displayName=$displayName")
    }

    /**
     * Undoes the onCreate registrations and decrements the shared instance count.
     */
    override fun onDestroy() {
        ActivityLogHolder.logger.finest("onDestroy: $this")
        activeInstanceCount = activeInstanceCount - 1
        mySpinController.unregisterMySpinConnectionStateListener(connectionStateListener)
        unregisterReceiver(screenshotReceiver)
        super.onDestroy()
    }

    override fun onFocusControlEvent(event: MySpinFocusControlEvent) {
        ActivityLogHolder.logger.fine("onFocusControlEvent: $event")

        // Looks up whichever fragment showFragment last put in the container.
        val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)

        if (fragment is MonaBaseFragment) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                focusedFragment = fragment
                dispatchFocusEvent(fragment, event)
            } else if (focusedFragment === fragment) {
                dispatchFocusEvent(fragment, event)
            }
        } else {
            ActivityLogHolder.logger.warning("onFocusControlEvent: no active fragment found")
        }
    }

    /**
     * CONNECTED hides the overlay and asks for focus control; any other state shows the overlay
     * only in offline mode, while online disconnects are handled by handleConnectionState
     * finishing the activity.
     */
    override fun onMySpinConnectionStateChange(mySpinConnectionState: MySpinConnectionState) {
        ActivityLogHolder.logger.fine("onMySpinConnectionStateChange: state=$mySpinConnectionState, $this")

        if (mySpinConnectionState == MySpinConnectionState.CONNECTED) {
            binding.overlay.root.visibility = View.GONE

            try {
                mySpinServerSdk.requiresFocusControl()
            } catch (e: MySpinException) {
                ActivityLogHolder.logger.log(Level.SEVERE, "Unable to request focus control", e)
            }
        } else if (offlineMode) {
            binding.overlay.root.visibility = View.VISIBLE;
        }
    }

    /**
     * Mirrors onResume; hidePresentation runs last, so the container is back in hiddenContainer
     * once the activity is paused.
     */
    override fun onPause() {
        ActivityLogHolder.logger.finest("onPause: $this")
        super.onPause()
        mySpinServerSdk.unregisterScreenListener(this)
        mySpinController.unregisterMySpinConnectionStateListener(this)
        mySpinServerSdk.removeFocusControlListener()
        displayManager.unregisterDisplayListener(displayListener)
        hidePresentation()
    }

    override fun onResume() {
        ActivityLogHolder.logger.finest("onResume: $this")
        // finish() does not return from here, so the registrations below still run and are undone
        // by the following onPause.
        if (!offlineMode && mySpinController.mySpinConnectionState == MySpinConnectionState.DISCONNECTED) {
            finish()
        }
        mySpinController.registerMySpinConnectionStateListener(this)
        mySpinServerSdk.registerScreenListener(this)
        hideSystemUi()
        super.onResume()
        mySpinServerSdk.setFocusControlListener(this)
        // A null handler means callbacks run on the calling thread's looper, here the main thread.
        displayManager.registerDisplayListener(displayListener, null)

        ActivityLogHolder.logger.logFinest(null) {
            "available displays in onResume: ${
                displayManager.displays.joinToString(separator = ", ", prefix = "[", postfix = "]") {
                    "[id=${it.displayId}, name=${it.name}]"
                }
            }"
        }

        // The first display whose name matches displayName is chosen; if none exists yet,
        // onDisplayAdded shows it later.
        val presentationDisplay = displayManager.displays.firstOrNull {
            it.name == displayName
        }

        if (presentationDisplay != null) {
            showPresentation(presentationDisplay)
        }
    }

    /**
     * Adding a display with a matching name shows the presentation, removing the shown display
     * hides it, and changes are only logged.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            displayManager.getDisplay(displayId)?.also { display ->
                ActivityLogHolder.logger.fine("onDisplayAdded: displayId=$displayId, displayName=${display.name}, $this@MySpinBaseActivity")
                if (display.name == displayName) {
                    showPresentation(display)
                }
            }
        }

        override fun onDisplayChanged(displayId: Int) {
            if (displayId == mySpinDisplayId) {
                ActivityLogHolder.logger.fine("onDisplayChanged: displayId=$displayId, $this@MySpinBaseActivity")
            }
        }

        override fun onDisplayRemoved(displayId: Int) {
            ActivityLogHolder.logger.fine("onDisplayRemoved: displayId=$displayId, mySpinDisplayId=$mySpinDisplayId, $this@MySpinBaseActivity")
            if (displayId == mySpinDisplayId) {
                hidePresentation()
            }
        }
    }

    /**
     * A null screen is ignored; otherwise its resolution becomes the size published to the view
     * model.
     */
    override fun onScreenChanged(screen: MySpinScreen?) {
        if (screen != null) {
            ActivityLogHolder.logger.logFinest(null) {
                "onScreenChanged: screenId=${screen.id}, isDefault=${screen.isDefault}\n" +
                        "requested screenSize=${screen.resolution}\n" +
                        "current windowSize=${window.decorView.width}x${window.decorView.height}"
            }
            mainViewModel.setSize(screen.resolution)
        }
    }

    /**
     * Inner, so it can move the activity's fragmentContainer and read offlineMode; the activity
     * reference is kept for logging and SDK calls.
     */
    private inner class MySpinPresentation(
        private val activity: MySpinBaseActivity,
        display: Display
    ) :
        Presentation(activity, display) {

        lateinit var presentationBinding: PresentationBinding

        override fun onCreate(savedInstanceState: Bundle?) {
            ActivityLogHolder.logger.fine("presentation onCreate: $activity")
            super.onCreate(savedInstanceState)
            presentationBinding = PresentationBinding
                .inflate(LayoutInflater.from(context), null, false)
            setContentView(presentationBinding.root)
        }

        /**
         * Detaches the shared container from its current parent before adding it here, because a
         * view can have only one parent.
         */
        override fun onStart() {
            ActivityLogHolder.logger.fine("presentation onStart: $activity")
            super.onStart()
            binding.fragmentContainer.also {
                (it.parent as? ViewGroup)?.removeView(it)
                it.visibility = View.VISIBLE

                presentationBinding.container.addView(
                    it,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            // The SDK is told only after the container is attached to the presentation window.
            MySpinServerSDK.sharedInstance().onPresentationStarted(window, activity)
        }

        /**
         * The container goes back to index 0 of hiddenContainer; it is visible in offline mode and
         * INVISIBLE otherwise, keeping its layout without drawing it on the phone.
         */
        override fun onStop() {
            ActivityLogHolder.logger.fine("presentation onStop: $activity")
            presentationBinding.container.removeAllViews()
            binding.fragmentContainer.also {
                (it.parent as? ViewGroup)?.removeView(it)
                it.visibility = if (offlineMode) View.VISIBLE else View.INVISIBLE

                binding.hiddenContainer.addView(
                    it,
                    0,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            super.onStop()
            // An IllegalStateException from the SDK while stopping is logged, and the stop
            // completes.
            try {
                MySpinServerSDK.sharedInstance().onPresentationStopped(window)
            } catch (e: IllegalStateException) {
                ActivityLogHolder.logger.log(Level.SEVERE, "Error while stopping presentation", e)
            }
        }

        fun showMessage(message: String) {
        }
    }

    /**
     * Shared by all instances in the process.
     */
    companion object {
        // Number of live instances; every change is published to activeCountLiveData
        private var activeInstanceCount = 0
            set(value) {
                field = value
                activeCountLiveData.postValue(value)
            }
        /**
         * Used both for the receiver's IntentFilter and for the action check in onReceive.
         */
        const val SCREENSHOT_ACTION =
            "com.torvatec.connride.mona.ui.base.MySpinBaseActivity.SCREENSHOT"
        const val EXTRA_OFFLINE_MODE =
            "MySpinBaseActivity.EXTRA_OFFLINE_MODE"
        /**
         * Starts at 0, matching activeInstanceCount before any instance is created.
         */
        val activeCountLiveData = NonNullMutableLiveData<Int>(activeInstanceCount)
    }

}

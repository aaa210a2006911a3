package com.torvatec.connride.mona.ui.base

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.feature.mona.databinding.MonaBaseFragmentBinding
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlListener

/**
 * Base [Fragment] that takes care of:
 * * inflating the base layout around the content view.
 * * handling [MySpinFocusControlEvent]s and forwarding them to the deriving class via other methods.
 */
abstract class MonaBaseFragment : Fragment(), MySpinFocusControlListener {

    /**
     * Set only by inflateContentView. Any earlier access throws.
     */
    private lateinit var binding: MonaBaseFragmentBinding

    /**
     * Inflates the base layout with [contentView] inside it and returns its root, to be returned from the
     * `onCreateView` implementation of the deriving fragment.
     */
    open fun inflateContentView(inflater: LayoutInflater,
                                container: ViewGroup?,
                                @Suppress("UNUSED_PARAMETER")
                                savedInstanceState: Bundle?,
                                contentView: View): View {
        val configuration = inflater.context.resources.configuration
        fragmentLogger.fine("onCreateView, locale=${configuration.locale} (${javaClass.name})")
        // Not attached to the container, because the fragment manager adds the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, MonaLayoutIds.monaBase, container, false)

        // The content fills the whole container of the base layout.
        binding.contentContainer.addView(contentView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        return binding.root
    }

    /**
     * Forwards the [MySpinFocusControlListener.onFocusControlEvent] to the derived fragment by using various of the
     * following methods.
     */
    @Suppress("detekt.ComplexMethod")
    override fun onFocusControlEvent(event: MySpinFocusControlEvent) {
        // Only the four directions and back are handled. Other key codes are ignored.
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> onUpKey(true)
                    // On release, the pressed state is cleared first, then the release callback
                    // runs. On cancellation, only the pressed state is cleared.
                    KeyEvent.ACTION_UP -> {
                        onUpKey(false)
                        onUpKeyUp()
                    }
                    // cancelled
                    2000 -> onUpKey(false)
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> onDownKey(true)
                    KeyEvent.ACTION_UP -> {
                        onDownKey(false)
                        onDownKeyUp()
                    }
                    // cancelled
                    2000 -> onDownKey(false)
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> onLeftKey(true)
                    KeyEvent.ACTION_UP -> {
                        onLeftKey(false)
                        onLeftKeyUp()
                    }
                    // cancelled
                    2000 -> onLeftKey(false)
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> onRightKey(true)
                    KeyEvent.ACTION_UP -> {
                        onRightKey(false)
                        onRightKeyUp()
                    }
                    // cancelled
                    2000 -> onRightKey(false)
                }
            }
            // Only release finishes the activity, so pressing back alone does nothing. It is also
            // a no-op when the fragment is detached.
            KeyEvent.KEYCODE_BACK -> {
                // Releasing the back key finishes the activity.
                if (event.action == KeyEvent.ACTION_UP)
                    activity?.finish()
            }
        }
    }

    /**
     * Make sure to execute given [action] on the UI thread.
     */
    fun runOnUi(action: () -> Unit) {
        // Skipped when the fragment is not attached. On the UI thread the action runs immediately.
        activity?.runOnUiThread { action() }
    }

    /**
     * Triggered when the up key is released.
     */
    protected open fun onUpKeyUp() = Unit
    /**
     * Triggered on press of the up key, gives [down] state of key.
     */
    protected open fun onUpKey(down: Boolean) = Unit
    /**
     * Triggered when the down key is released.
     */
    protected open fun onDownKeyUp() = Unit
    /**
     * Triggered on press of the down key, gives [down] state of key.
     */
    protected open fun onDownKey(down: Boolean) = Unit
    /**
     * Triggered when the left key is released.
     */
    protected open fun onLeftKeyUp() = Unit
    /**
     * Triggered on press of the left key, gives [down] state of key.
     */
    protected open fun onLeftKey(down: Boolean) = Unit
    /**
     * Triggered when the right key is released.
     */
    protected open fun onRightKeyUp() = Unit
    /**
     * Triggered on press of the right key, gives [down] state of key.
     */
    protected open fun onRightKey(down: Boolean) = Unit

}

/*
 * Provides a bar with two action buttons whose texts, click handlers, initial visibility and
 * highlight are read from XML attributes once, during construction. A click-handler attribute
 * holds a method name; the nested listener looks up that public method on the view's context chain
 * at the first click and then calls it by reflection. Showing and hiding animate both buttons
 * together: on hide they fade while sliding into the gap between them, and on show they slide back
 * out of it. The hiding flag tells showButtons whether a hide is still running; hideButtons sets
 * it, and showButtons or the end of the right button's hide clears it.
 */
package com.torvatec.connride.ui.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.Styleable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.math.abs

/**
 * Bar with a left and a right action button.
 */
class ButtonsBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) :
        LinearLayout(context, attrs, defStyle)
{
    val leftButton: Button
    val rightButton: Button
    /**
     * While true, showButtons does not treat two VISIBLE buttons as already shown, because a
     * running hide is about to set them GONE.
     */
    private var hiding = false

    var leftButtonText: CharSequence?
        get() = leftButton.text
        set(leftButtonText) {
            leftButton.text = leftButtonText
        }

    var rightButtonText: CharSequence?
        get() = rightButton.text
        set(rightButtonText) {
            rightButton.text = rightButtonText
        }

    init {
        val inflatedView = View.inflate(context, LayoutIds.buttons_bar, this)
        // requireViewById throws if the inflated layout lacks either id, so a wrong layout fails
        // at construction instead of at first use.
        leftButton = inflatedView.requireViewById<Button>(ResIdTable.button_left)
        rightButton = inflatedView.requireViewById<Button>(ResIdTable.button_right)

        val ta = context.obtainStyledAttributes(attrs, Styleable.ButtonsBar)
        // These setters write through to the buttons, so they must run after both buttons are
        // assigned above; a missing attribute yields null, which leaves the button without text.
        leftButtonText = ta.getString(Styleable.ButtonsBar_leftButtonText)
        rightButtonText = ta.getString(Styleable.ButtonsBar_rightButtonText)
        // The value is a method name: onLeftButtonClick="onBack" needs a public onBack(View) on
        // the hosting context. Here it is only stored, and the lookup waits for the first click.
        ta.getString(Styleable.ButtonsBar_onLeftButtonClick)?.let {
            setOnLeftButtonClickListener(MethodClickListener(this, it, "onLeftButtonClick"))
        }
        ta.getString(Styleable.ButtonsBar_onRightButtonClick)?.let {
            setOnRightButtonClickListener(MethodClickListener(this, it, "onRightButtonClick"))
        }

        // Applied without animation because the buttons have no layout yet during construction;
        // visible defaults to true and highlighted to false.
        updateVisibility(ta.getBoolean(Styleable.ButtonsBar_visible, true), false)
        setHighlighted(ta.getBoolean(Styleable.ButtonsBar_highlighted, false))

        ta.recycle()
    }

    /**
     * A fancy helper class to apply click listeners. Lookup method by name on the parent context, cache the Method,
     * then call on the parent context using reflection on click events.
     *
     * @param hostView The parent view.
     * @param methodName The name of the method to find on the parent context.
     * @param attrName The name of the XML attribute used to set the method name.
     */
    private class MethodClickListener internal constructor(
        private val hostView: View,
        private val methodName: String,
        private val attrName: String
    ) :
            View.OnClickListener {

        /**
         * Both stay null until the first click resolves them, then hold the found method and its
         * owning context for every later click.
         */
        private var method: Method? = null
        private var context: Context? = null

        /**
         * Walks from the view's context through each ContextWrapper's base context and takes the
         * first non-restricted one whose class has a public method of this name taking one View,
         * inherited ones included. A context without it is skipped through the caught exception,
         * and an exhausted chain ends in an IllegalStateException that names the method, the
         * attribute and the view.
         */
        private fun resolveMethod() {
            var context: Context? = hostView.context
            while (context != null) {
                try {
                    if (!context.isRestricted) {
                        method = context.javaClass.getMethod(methodName, View::class.java)
                        this.context = context
                        return
                    }
                } catch (ignored: NoSuchMethodException) {
                }
                context = if (context is ContextWrapper) context.baseContext else null
            }

            val id = hostView.id
            val idText = if (id == View.NO_ID) "" else " with id '" + hostView.context.resources.getResourceEntryName(id) + "'"
            throw IllegalStateException(
                "Could not find method "
                        + methodName
                        + "(View) in a parent or ancestor Context for "
                        + "'"
                        + attrName
                        + "' attribute "
                        + "defined on view "
                        + hostView.javaClass
                        + idText
            )
        }

        /**
         * Resolution runs once, but a failed lookup throws and leaves method null, so the next
         * click tries again. Errors from the reflective call, including exceptions thrown inside
         * the target method, are rethrown as IllegalStateException.
         */
        override fun onClick(v: View) {
            if (method == null) {
                resolveMethod()
            }
            try {
                val method = this.method
                method?.invoke(context, v)
            }
            catch (e: IllegalAccessException) {
                throw IllegalStateException("Could not execute non-public method for android:onClick", e)
            }
            catch (e: InvocationTargetException) {
                throw IllegalStateException("Could not execute method for android:onClick", e)
            }
        }
    }

    /**
     * Adds a click listener to the left button.
     *
     * @param listener The [android.view.View.OnClickListener] that should be called on click. [null] removes the listener
     * which removes all callbacks.
     */
    fun setOnLeftButtonClickListener(listener: View.OnClickListener?) {
        leftButton.setOnClickListener(listener)
    }

    /**
     * Adds a click listener to the right button.
     *
     * @param listener The [android.view.View.OnClickListener] that should be called on click. [null] removes the listener
     * which removes all callbacks.
     */
    fun setOnRightButtonClickListener(listener: View.OnClickListener?) {
        rightButton.setOnClickListener(listener)
    }

    /**
     * Returns without calling the callback when both buttons are already GONE. Otherwise the
     * buttons fade out over 200 ms and move inward until each centre reaches the middle of the
     * gap. With leftButton.right 200, rightButton.left 300 and widths of 160, the minimum is 50,
     * so the left button moves +130 and the right one -130, and both centres meet at x 250.
     */
    fun hideButtons(callback: (() -> Unit)? = null)
    {
        if(leftButton.visibility == View.GONE && rightButton.visibility == View.GONE)
            return
        hiding = true

        // Resetting alpha and offset first makes every hide start from the fully shown position.
        leftButton.alpha = 1f
        rightButton.alpha = 1f
        leftButton.translationX = 0f
        rightButton.translationX = 0f
        val translationMinimum = abs(rightButton.left - leftButton.right) / 2.0f
        val leftButtonTranslation = leftButton.width / 2f + translationMinimum
        val rightButtonTranslation = -(rightButton.width / 2f + translationMinimum)

        leftButton.animate()
                .alpha(0f)
                .translationX(leftButtonTranslation)
                .setDuration(200)
                .withEndAction {
                    // GONE is set only after the fade, so the button keeps its layout space while
                    // it animates.
                    leftButton.visibility = View.GONE
                }
                .start()
        rightButton.animate()
                .alpha(0f)
                .translationX(rightButtonTranslation)
                .setDuration(200)
                .withEndAction {
                    rightButton.visibility = View.GONE
                    hiding = false
                    callback?.invoke()
                }
                .start()
    }

    @JvmOverloads
    fun showButtons(callback: (() -> Unit)? = null)
    {
        // If both buttons are already visible and no hide is running, this returns early and the
        // callback is never invoked.
        if(!hiding && leftButton.visibility == View.VISIBLE && rightButton.visibility == View.VISIBLE)
            return
        // A running hide is stopped so its end actions cannot set the buttons GONE after this show.
        hiding = false
        leftButton.animate().cancel()
        rightButton.animate().cancel()

        // Alpha drops to 0 before the buttons become VISIBLE, so they do not flash at full opacity
        // before the posted animation starts.
        leftButton.alpha = 0f
        rightButton.alpha = 0f
        leftButton.visibility = View.VISIBLE
        rightButton.visibility = View.VISIBLE

        // Deferred with post so that positions and widths are read after the buttons, just
        // switched from GONE, are laid out again. The start offsets mirror the end offsets of
        // hideButtons.
        post {
            val translationMinimum = abs(rightButton.left - leftButton.right) / 2.0f
            val leftButtonTranslation = leftButton.width / 2f + translationMinimum
            val rightButtonTranslation = -(rightButton.width / 2f + translationMinimum)

            leftButton.translationX = leftButtonTranslation
            rightButton.translationX = rightButtonTranslation

            leftButton.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(200)
                    .start()

            rightButton.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(200)
                    .withEndAction {
                        callback?.invoke()
                    }
                    .start()
        }
    }

    /**
     * With animate false the visibility is set directly, and the hiding flag and any running
     * animation are left as they are. With animate true, showButtons or hideButtons runs without a
     * callback.
     */
    @JvmOverloads
    fun updateVisibility(visible: Boolean, animate: Boolean = true)
    {
        if(animate)
        {
            when(visible)
            {
                true -> showButtons()
                false -> hideButtons()
            }
        }
        else
        {
            val visibility = when(visible)
            {
                true -> View.VISIBLE
                false -> View.GONE
            }

            leftButton.visibility = visibility
            rightButton.visibility = visibility
        }
    }

    /**
     * Only the right button is recoloured, taking its background tint and text colour from
     * resources; false changes nothing.
     */
    fun setHighlighted(highlighted: Boolean)
    {
        if(highlighted)
        {
            val buttonColorMode = ContextCompat.getColorStateList(context, ColorRes.highlighted_button_tint)
            rightButton.backgroundTintList = buttonColorMode
            rightButton.setTextColor(ContextCompat.getColor(context, ColorRes.highlighted_button_text))
        }
    }

    fun setVisible(visible: Boolean) {
        updateVisibility(visible)
    }
}

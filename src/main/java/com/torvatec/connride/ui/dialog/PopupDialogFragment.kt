package com.torvatec.connride.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton.OnCheckedChangeListener
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.torvatec.connride.ColorRes
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.IconButtonBinding
import com.torvatec.connride.databinding.LabeledValueBinding
import com.torvatec.connride.databinding.PopupDialogBinding
import com.torvatec.connride.utils.extensions.android.getScreenWidth

@Suppress("TooManyFunctions")
class PopupDialogFragment : DialogFragment() {

    private var cancelOnTouchOutside = true

    private var icon: Drawable? = null

    private var title: CharSequence? = null

    private var titleIcon: Drawable? = null

    private var subTitle: CharSequence? = null

    private var message: CharSequence = ""

    private var messageIcon: Drawable? = null

    private var headerVisible = false

    private var linkifyMessage = false

    private var scrollableMessage = false

    /**
     * Elements are kept until the view is created, then turned into rows below the message.
     */
    private val elements = ArrayList<PopupElement>()

    /**
     * The no-op default lets cancel() and the window's cancel callback call it without a null
     * check.
     */
    private var cancelListener: () -> Unit = { /* Do nothing */ }

    private var gravity: Int = Gravity.CENTER

    /**
     * PopupDialogController replaces this with a wrapper that keeps the previous value. Assign it
     * before handing the dialog to the controller, or the controller's bookkeeping is lost.
     */
    var dismissListener: (() -> Unit)? = null

    private lateinit var binding: PopupDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_FRAME, StyleRes.popup_dialog_theme)
        // The content and callbacks live only in this instance, so one rebuilt after a rotation or a
        // process restart would be blank: it closes instead.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b: ViewDataBinding = DataBindingUtil.inflate(inflater, LayoutIds.popup_dialog_fragment, container, false)
        // The layout popup_dialog_fragment must generate PopupDialogBinding, otherwise this cast
        // throws ClassCastException.
        binding = b as PopupDialogBinding

        binding.setFragment(this)
        binding.setIcon(icon)
        binding.setHeaderVisible(headerVisible)
        binding.setTitle(title)
        binding.setTitleIcon(titleIcon)
        binding.setSubTitle(subTitle)
        binding.setMessage(message)
        binding.setMessageIcon(messageIcon)

        // This gravity applies only to the message. Text elements carry their own gravity.
        binding.messageText.gravity = gravity

        if (linkifyMessage) {
            binding.messageText.isClickable = true
            // Link spans in the message respond to taps only with LinkMovementMethod set.
            binding.messageText.movementMethod = LinkMovementMethod.getInstance()
        }
        if (scrollableMessage) binding.messageText.movementMethod = ScrollingMovementMethod.getInstance()

        // Views are built fresh from elements on every inflate, in the order they were added. A
        // recreated view therefore shows the same rows again.
        for (element in elements) {
            val view = element.createView(binding.elementHolder)
            binding.elementHolder.addView(view)
        }

        return binding.root
    }

    /**
     * @param title new title text
     */
    fun setTitle(title: CharSequence): PopupDialogFragment {
        this.title = title
        return this
    }

    /**
     * @param headerVisible when true, the header will be shown
     */
    @Suppress("unused")
    fun setHeaderVisible(headerVisible: Boolean): PopupDialogFragment {
        this.headerVisible = headerVisible
        return this
    }

    /**
     * @param icon drawable to be set as icon
     */
    fun setIcon(icon: Drawable?): PopupDialogFragment {
        this.icon = icon
        return this
    }

    /**
     * @param subTitle new sub title text
     */
    fun setSubTitle(subTitle: CharSequence): PopupDialogFragment {
        this.subTitle = subTitle
        return this
    }

    /**
     * @param titleIcon drawable to be set as title icon
     */
    fun setTitleIcon(titleIcon: Drawable?): PopupDialogFragment {
        this.titleIcon = titleIcon
        return this
    }

    fun setMessage(message: CharSequence) : PopupDialogFragment {
        this.message = message
        return this
    }

    /**
     * Add a popup button, which by default dismisses the dialog when clicked.
     */
    @JvmOverloads
    fun addButton(
        text: String,
        gray: Boolean = false,
        listener: OnClickListener? = null,
        dismiss: Boolean = true,
        tag: String? = null,
        enabled: Boolean = true
    ): PopupDialogFragment {
        // addButton never creates a destructive button. Use addDestructiveButton for that.
        elements.add(ButtonElement(this, text, gray, false, listener, dismiss, tag, enabled))
        return this
    }

    /** The shown button added with [tag], or null before the dialog is shown. */
    fun findButton(tag: String): Button? = view?.findViewWithTag(tag)

    /** When true, the message scrolls. */
    fun setScrollable(scrollable: Boolean): PopupDialogFragment {
        scrollableMessage = scrollable
        return this
    }

    @JvmOverloads
    fun addDestructiveButton(text: String, listener: OnClickListener? = null, dismiss: Boolean = true) : PopupDialogFragment {
        // Destructive buttons use the non-gray layout and are tinted in createView.
        elements.add(ButtonElement(this, text, gray = false, destructive = true, listener = listener, dismiss = dismiss))
        return this
    }

    @JvmOverloads
    fun addIconButton(
        icon: Drawable?,
        text: String,
        clickListener: OnClickListener? = null,
        dismiss: Boolean = true
    ) : PopupDialogFragment {
        elements.add(
            IconButtonElement(
                owner = this,
                icon = icon,
                text = text,
                clickListener = clickListener,
                dismiss = dismiss
            )
        )
        return this
    }

    @JvmOverloads
    fun addCheckbox(text: String, listener: OnCheckedChangeListener, checked: Boolean = false) : PopupDialogFragment {
        elements.add(CheckboxElement(text, listener, checked))
        return this
    }

    @JvmOverloads
    fun addText(text: CharSequence, gravity: Int) : PopupDialogFragment {
        elements.add(TextElement(text, gravity))
        return this
    }

    fun addSeparator() : PopupDialogFragment {
        elements.add(SeparatorElement())
        return this
    }

    /**
     * Cancel this dialog: notify the cancel listener and dismiss it
     */
    @Suppress("unused")
    fun cancel() {
        // The cancel listener runs before dismiss(), the same order as a cancel coming from the window.
        cancelListener()
        dismiss()
    }

    /**
     * Sets whether this dialog is canceled when touched outside the window's
     * bounds. Has no effect while the dialog is not closeable.
     *
     * @param canceledOnTouchOutside Whether the dialog should be canceled when touched outside
     * the window.
     * @return This PopupDialogFragment object for further options
     */
    fun setCancelOnTouchOutside(canceledOnTouchOutside: Boolean): PopupDialogFragment {
        cancelOnTouchOutside = canceledOnTouchOutside
        return this
    }

    /**
     * @param closeable when false, neither back nor a touch outside closes the dialog; only its
     * buttons do.
     * @return This PopupDialogFragment object for further options
     */
    fun setCloseable(closeable: Boolean): PopupDialogFragment {
        isCancelable = closeable
        return this
    }

    /** A persistent dialog stays until one of its buttons closes it: [setCloseable] false. */
    fun setPersistent(persistent: Boolean): PopupDialogFragment = setCloseable(!persistent)

    /**
     * Set the gravity of the message text.
     * @param gravity the new gravity to be set
     */
    @Suppress("unused")
    fun setGravity(gravity: Int): PopupDialogFragment {
        this.gravity = gravity
        return this
    }

    /**
     * Set the callback for a cancelled action to be executed.
     * @param cancelListener callback to be executed on cancel
     */
    @Suppress("unused")
    fun setCancelListener(cancelListener: () -> Unit): PopupDialogFragment {
        this.cancelListener = cancelListener
        return this
    }

    /**
     * Show the dialog inside [activity] if it is a fragment activity that is at least started
     * @param activity the activity that is used to show the dialog inside
     */
    @JvmOverloads
    fun showInActivity(
        activity: Context? = WelviTixApplication.instance.currentActivity
    ) {
        // If the activity is null, not a FragmentActivity, or not yet started, nothing is shown
        // and no error is raised.
        if (activity is FragmentActivity && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            show(activity.supportFragmentManager, tag)
        }
    }

    /**
     * super runs first, so dismissListener sees the dialog already dismissed. This is what lets
     * the controller clear its reference.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                attributes.apply {
                    // Window gravity is always BOTTOM. setGravity only affects the message text.
                    gravity = Gravity.BOTTOM
                    windowAnimations = StyleRes.popup_dialog_animation
                    layoutAnimationParameters
                }

                // Full screen width. The height stays as the window attributes already had it.
                setLayout(context.getScreenWidth(), attributes.height)
            }
        }
        // Both settings are applied here, not in the setters. Changes made after this point take
        // effect only when onStart runs again.
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside && isCancelable)
        // Android cancels the dialog on back press and, if enabled, on an outside touch. This
        // routes those cancels to the same callback that cancel() uses.
        dialog?.setOnCancelListener { cancelListener() }
    }

    private abstract class PopupElement {
        abstract fun createView(parent: ViewGroup): View
    }

    private class DismissOnClickListener(
        private val owner: PopupDialogFragment,
        private val listener: OnClickListener?
    ) : OnClickListener {
        override fun onClick(v: View?) {
            // dismiss() runs before the caller's listener. A null listener means the click only does
            // dismiss().
            owner.dismiss()
            listener?.onClick(v)
        }
    }

    private class TextElement(
        private val text: CharSequence,
        private val gravity: Int
    ) : PopupElement() {
        override fun createView(parent: ViewGroup): View {
            val binding = LabeledValueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.setText(text)
            binding.setGravity(gravity)
            return binding.root
        }
    }

    private class ButtonElement(
        private val owner: PopupDialogFragment,
        private val text: String,
        private val gray: Boolean,
        private val destructive: Boolean,
        private val listener: OnClickListener?,
        private val dismiss: Boolean,
        private val tag: String? = null,
        private val enabled: Boolean = true
    ) : PopupElement() {
        override fun createView(parent: ViewGroup): Button {
            // Get the layout id of each view depending on whether it is a gray button or not
            val layoutId = if (gray) LayoutIds.popup_button_gray
            else LayoutIds.popup_button

            // The root of each button layout must be a Button for this cast to succeed.
            val button = LayoutInflater.from(parent.context).inflate(layoutId, parent, false) as Button
            button.text = text
            button.tag = tag
            button.isEnabled = enabled
            // With dismiss false, the raw listener is used. If it is also null, a tap does
            // nothing.
            button.setOnClickListener(if (dismiss) DismissOnClickListener(owner, listener) else listener)
            if (destructive) {
                // Tint the background of destructive buttons
                button.backgroundTintList = ContextCompat.getColorStateList(
                    parent.context,
                    ColorRes.destructive_button_background
                )
                // Set the text color of destructive buttons
                button.setTextColor(ContextCompat.getColor(parent.context, ColorRes.destructive_button_text))
            }
            return button
        }
    }

    private class IconButtonElement(
        private val owner: PopupDialogFragment,
        private val icon: Drawable?,
        private val text: String,
        private val clickListener: OnClickListener?,
        private val dismiss: Boolean
    ) : PopupElement() {
        override fun createView(parent: ViewGroup): View {
            val layoutId = LayoutIds.popup_icon_button
            return DataBindingUtil.inflate<IconButtonBinding>(LayoutInflater.from(parent.context), layoutId, parent, false)
                .apply {
                    iconView.setImageDrawable(icon)
                    textView.text = text
                    // The listener sits on buttonLayout, so the whole row reacts to taps, not only
                    // the icon.
                    buttonLayout.setOnClickListener(if (dismiss) DismissOnClickListener(owner, clickListener) else clickListener)
                }.root
        }
    }

    private class CheckboxElement(
        private val text: String,
        private val listener: OnCheckedChangeListener,
        private val checked: Boolean
    ) : PopupElement() {
        override fun createView(parent: ViewGroup): CheckBox {
            // The root of popup_checkbox must be a CheckBox.
            val checkBox = LayoutInflater.from(parent.context).inflate(LayoutIds.popup_checkbox, parent, false) as CheckBox
            checkBox.text = text
            checkBox.isChecked = checked
            // The listener is attached after isChecked is set, so the initial state never reaches
            // it. Only user changes do.
            checkBox.setOnCheckedChangeListener(listener)
            return checkBox
        }
    }

    private class SeparatorElement : PopupElement() {
        override fun createView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(LayoutIds.popup_separator, parent, false)
        }
    }
}

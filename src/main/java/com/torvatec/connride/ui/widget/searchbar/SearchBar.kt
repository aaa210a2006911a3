package com.torvatec.connride.ui.widget.searchbar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.torvatec.connride.databinding.SearchBarBinding
import com.torvatec.connride.utils.Base64Utils
import com.torvatec.connride.utils.KeyboardUtils

/**
 * A view with a text input and buttons to clear or edit it,
 * and a listener to check the status (see [SearchBarListener]).
 */
class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null until setSearchBarListener is called, so callbacks fired during init reach no one.
     */
    private var searchBarListener: SearchBarListener? = null

    lateinit var binding: SearchBarBinding

    /**
     * Inflation and the first collapse run here, so the binding and the collapsed layout exist
     * before any setter can be called.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = SearchBarBinding.inflate(LayoutInflater.from(context), this, true)

        updateVisibility(true)
        bindListeners()
    }

    private fun bindListeners() {
        binding.searchviewContentInput.onFocusChangeListener = FocusChangeListener()
        binding.searchviewContentInput.addTextChangedListener(SearchTextWatcher())
        binding.searchviewContentInput.setOnEditorActionListener(EditorActionListener())

        binding.searchviewClearButton.setOnClickListener { onClearClicked(it) }
        binding.searchviewEditButton.setOnClickListener { onEditClicked(it) }
    }

    /**
     * Clearing while unfocused collapses the bar through the text watcher. The focus request then
     * expands it again.
     */
    private fun onEditClicked(view: View) {
        binding.searchviewContentInput.text.clear()
        binding.searchviewContentInput.requestFocus()
    }

    private fun onClearClicked(view: View) {
        // clear() fires the text watcher first, so the listener gets onSearchTextChanged twice:
        // once from the watcher and once collapsed.
        binding.searchviewContentInput.text.clear()
        updateVisibility(true)
        KeyboardUtils.hideKeyboard(this)
    }


    private inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            // Collapse only when the input is both unfocused and empty. For example, setText("")
            // while unfocused collapses the bar, but deleting the last character while typing
            // keeps it expanded.
            val forceHideActions = !binding.searchviewContentInput.isFocused && text.isEmpty()
            updateVisibility(forceHideActions)
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            // Nothing to do
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            // Nothing to do
        }
    }

    private inner class FocusChangeListener : View.OnFocusChangeListener {
        /**
         * Only gaining focus changes the layout. Losing focus leaves it to the text watcher, clear
         * or submit paths.
         */
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                updateVisibility(false)
            }
            searchBarListener?.onFocusChanged(hasFocus)
        }
    }

    private inner class EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // findFocus() is read before clearFocus(), while the focused view still exists to
                // hide the keyboard from.
                KeyboardUtils.hideKeyboard(findFocus())
                binding.searchviewContentInput.clearFocus()

                // If the input resolves to an empty input
                if (textView.text.toString().trim().isEmpty()) {
                    updateVisibility(true)
                }

                // Submission fires even for blank input, after the collapse above.
                searchBarListener?.onSearchSubmitted(Base64Utils.toLowerCase(textView.text.toString()).trim())
                return true
            }
            // Returning false leaves other IME actions to the default handling.
            return false
        }
    }

    /**
     * @param forceInputFocused set this parameter to clear the input focus and switch the
     * search bar to its collapsed state.
     */
    private fun updateVisibility(forceInputFocused: Boolean) {
        if (forceInputFocused) {
            binding.searchviewContentInput.clearFocus()
        }

        binding.searchviewActiveIcon.visibility = if (forceInputFocused) GONE else VISIBLE

        binding.searchviewCollapsedView.visibility = if (forceInputFocused) VISIBLE else GONE

        // The edit button follows the text alone, so it also shows in the collapsed state.
        binding.searchviewEditButton.visibility = if (binding.searchviewContentInput.text.isNotEmpty()) VISIBLE else GONE

        // The clear button shows only when the bar is expanded and the input is empty.
        binding.searchviewClearButton.visibility = if (binding.searchviewContentInput.text.isEmpty() && !forceInputFocused) VISIBLE else GONE

        // Fires on every layout update, including the initial collapse in init.
        searchBarListener?.onSearchTextChanged(
            Base64Utils.toLowerCase(binding.searchviewContentInput.text.toString()).trim(),
            forceInputFocused
        )
    }

    /**
     * Set the search bar color.
     */
    fun setIconAndTextColor(@ColorRes colorRes: Int, @ColorRes textColorRes: Int) {
        binding.searchviewActiveIcon.setColorFilter(ContextCompat.getColor(context, colorRes))
        binding.searchviewSearchIcon.setColorFilter(ContextCompat.getColor(context, colorRes))
        binding.searchviewClearButton.setColorFilter(ContextCompat.getColor(context, colorRes))
        binding.searchviewContentInput.setTextColor(ContextCompat.getColor(context, textColorRes))
    }

    /**
     * Sets the bar's background colour, and its text and icons to the text colour.
     */
    fun setColors(@ColorRes backgroundColorRes: Int, @ColorRes textColorRes: Int) {
        setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
        setIconAndTextColor(textColorRes, textColorRes)
    }

    /**
     * Set the focus of the EditText and show keyboard.
     */
    fun setInputFocused(isFocused: Boolean) {
        if (isFocused) {
            binding.searchviewContentInput.requestFocus()
            KeyboardUtils.showKeyboard(binding.searchviewContentInput)
        } else {
            binding.searchviewContentInput.clearFocus()
        }
    }

    fun setSearchBarListener(searchBarListener: SearchBarListener) {
        this.searchBarListener = searchBarListener
    }

    /**
     * Set the search bar text.
     */
    fun setText(text: String) {
        binding.searchviewContentInput.setText(text)
    }

    interface SearchBarListener {
        /**
         * Any time that the search input receives or loose focus.
         */
        fun onFocusChanged(hasFocus: Boolean) {}

        /**
         * Any time that the text changes should be resolved here.
         * If [inputForcedHidden] is true, the input is hidden.
         * @param text A trimmed and lowered string resolved from the input.
         */
        fun onSearchTextChanged(text: String, inputForcedHidden: Boolean)

        /**
         * Any time that the search action of the input is fired.
         * @param text A trimmed and lowered string resolved from the input.
         */
        fun onSearchSubmitted(text: String) {}
    }
}

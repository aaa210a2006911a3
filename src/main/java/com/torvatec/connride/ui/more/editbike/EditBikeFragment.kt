/*
 * Lets the user rename a bike and choose its colour, with a swipeable pager of side-view images,
 * one page per colour. onViewCreated must build the pager before it wires listeners and observers,
 * because both use the lateinit adapter. The name field's own text drives the character counter.
 * Losing focus saves the trimmed name through the view model and swaps the field back for its
 * label. Pager selections go to the view model as colour indices. Observed view model state then
 * fills the name, the adapter, the loading visibility and the current page.
 */
package com.torvatec.connride.ui.more.editbike

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.R
import com.torvatec.connride.databinding.EditBikeBinding
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.KeyboardUtils
import com.torvatec.connride.utils.StyleUtil
import com.torvatec.connride.utils.extensions.android.getLongArgument
import com.torvatec.connride.utils.extensions.view.setVisible
import com.torvatec.connride.utils.extensions.view.setVisibleAnimated
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EditBikeFragment : TabChildToolbarFragment() {

    companion object {
        /**
         * The id is stored under "editBikeId", the same key the viewModel delegate reads back, so
         * the two strings must stay in step.
         */
        fun newInstance(editBikeId: Long): EditBikeFragment {
            val bundle = Bundle().apply {
                putLong("editBikeId", editBikeId)
            }
            return EditBikeFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Koin builds the view model lazily, passing the bike id from the arguments, so newInstance
     * must have been used to create this fragment.
     */
    private val viewModel by viewModel<EditBikeViewModel> {
        parametersOf(getLongArgument("editBikeId"))
    }

    private lateinit var binding: EditBikeBinding

    private lateinit var adapter: SideViewPagerAdapter

    private fun setUpListeners() {
        binding.etBikeName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // The counter is recomputed on every keystroke, not only when editing ends.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateCharCounter()
            }
        })
        // Pressing Done only clears focus, and the focus listener below does the saving and hides
        // the keyboard.
        binding.etBikeName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.etBikeName.clearFocus()
                true
            } else false
        }
        binding.etBikeName.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                updateCharCounter()
                binding.tvBikeName.visibility = View.INVISIBLE
                binding.tvCharCounter.visibility = View.VISIBLE
            } else {
                // The save is skipped when the fragment is no longer attached.
                if (isAdded) {
                    // Only characters up to and including space are trimmed: "  Red  " is saved as
                    // "Red".
                    viewModel.saveBikeName(binding.etBikeName.text.toString().trim { it <= ' ' })
                }
                binding.tvBikeName.visibility = View.VISIBLE
                binding.tvCharCounter.visibility = View.INVISIBLE
                KeyboardUtils.hideKeyboard(v)
            }
        }
        binding.tvBikeName.setOnClickListener {
            binding.etBikeName.apply {
                // The field is made focusable in touch mode before requestFocus, so the focus
                // request can take effect, and the caret goes to the end of the text.
                isFocusableInTouchMode = true
                requestFocus()
                setSelection(binding.etBikeName.text.length)
            }
            activity?.currentFocus?.let { KeyboardUtils.showKeyboard(it) }
        }
        // Tapping outside the name field ends editing
        binding.container.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (binding.etBikeName.isFocused) {
                    val outRect = Rect()
                    binding.etBikeName.getGlobalVisibleRect(outRect)
                    // The raw coordinates are screen-based, matching the global visible rect. A
                    // tap inside the field keeps the focus.
                    if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        binding.etBikeName.clearFocus()
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so normal handling of the tap
            // continues.
            false
        }
    }

    private fun observeViewModel() {
        viewModel.editBikeState.observe(viewLifecycleOwner) { state ->
            if (state == null) {
                // A null state makes the fragment navigate back.
                navigateBackInternal(false)
            } else {
                showBike(state)
            }
        }
        viewModel.bikeLoadingState.observe(viewLifecycleOwner) { state ->
            binding.bikeImage.setVisible(state.isLoading || state.isError)
            binding.bikeImageLoader.setVisible(state.isLoading)
            binding.colorLabel.setVisibleAnimated(!state.isLoading)
            binding.bikeColors.setVisibleAnimated(!state.isLoading)
            binding.sideviewViewpagerContainer.setVisibleAnimated(!state.isLoading)
        }
        viewModel.colorTiles.observe(viewLifecycleOwner) { colorCodes ->
            binding.bikeColors.setColorTiles(colorCodes)
        }
        viewModel.bikeColorPosition.observe(viewLifecycleOwner) { pair ->
            pair?.let {
                // The pager scrolls to the position from the view model, and the arrows are
                // updated to match it.
                binding.vpSideView.setCurrentItem(it, true)
                updateArrows(it)
            }
        }
    }

    private fun setUpPager() {
        adapter = SideViewPagerAdapter(childFragmentManager)
        binding.vpSideView.adapter = adapter
        binding.vpSideView.setPageTransformer(false, ZoomPageTransformer())
        binding.vpSideView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var scrollState = ViewPager.SCROLL_STATE_IDLE
            private var pendingPosition: Int? = null

            // A page selected while scrolling is reported once the pager is idle again
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE && pendingPosition != null) {
                    // Example: a swipe moves through dragging and settling, and onPageSelected(2)
                    // arrives while settling. Index 2 is held here and only reported once the
                    // state returns to idle.
                    viewModel.onColorIndexSelected(pendingPosition!!)
                    pendingPosition = null
                }
                scrollState = state
            }

            override fun onPageSelected(position: Int) {
                // The arrows update at once even when the view model report is deferred.
                updateArrows(position)
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    viewModel.onColorIndexSelected(position)
                } else {
                    pendingPosition = position
                }
            }
        })
    }

    private fun showBike(state: EditBikeState) {
        binding.etBikeName.setText(state.bikeName)
        // The adapter takes the whole state.
        adapter.setState(state)
    }

    private fun updateArrows(page: Int) {
        if (page > 0) {
            binding.ibtnLeftArrow.visibility = View.VISIBLE
        } else {
            binding.ibtnLeftArrow.visibility = View.INVISIBLE
        }
        // With 3 pages, page 0 shows only the right arrow and page 2 only the left. A negative
        // page hides both arrows.
        if (page < adapter.count - 1 && page >= 0) {
            binding.ibtnRightArrow.visibility = View.VISIBLE
        } else {
            binding.ibtnRightArrow.visibility = View.INVISIBLE
        }
    }

    private fun updateCharCounter() {
        // A 7-character name yields "7 / " followed by the configured maximum. postValue delivers
        // the text on the main thread later, not at once.
        viewModel.bikeNameInput.postValue("${binding.etBikeName.length()} / ${resources.getInteger(R.integer.bike_name_max_length)}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating through a ContextThemeWrapper applies EditBikeTheme to this layout only.
        val customInflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), R.style.EditBikeTheme))
        binding = EditBikeBinding.inflate(customInflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Exposes this fragment and the view model to the layout's binding expressions.
        binding.fragment = this
        binding.viewModel = viewModel
        return binding.root
    }

    fun selectColor(colorCode: String) {
        viewModel.onColorChanged(colorCode)
        // indexOf returns -1 if the code is not in the adapter's list.
        binding.vpSideView.setCurrentItem(adapter.colorCodes.indexOf(colorCode), true)
    }

    fun nextPage() {
        val item = binding.vpSideView.currentItem
        val pagerAdapter = binding.vpSideView.adapter
        // The button stops at the last page. previousPage below likewise stops at page 0.
        if (pagerAdapter != null && item < pagerAdapter.count - 1) {
            binding.vpSideView.setCurrentItem(item + 1, true)
        }
    }

    fun previousPage() {
        val item = binding.vpSideView.currentItem
        if (item > 0) {
            binding.vpSideView.setCurrentItem(item - 1, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpPager()
        setUpListeners()
        observeViewModel()
    }

    override fun getStatusBarColor() = StyleUtil.StatusBarColor.DARK

    override fun onTabShown() {
        super.onTabShown()
        updateCharCounter()
    }

    override fun onTabHidden() {
        if (!isAdded) {
            // The view model is told only when this fragment is no longer added at the time the
            // tab hides.
            viewModel.onChildFragmentDisappear()
        }
        super.onTabHidden()
    }
}

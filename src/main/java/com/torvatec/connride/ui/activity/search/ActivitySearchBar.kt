/*
 * Hosts the search bar layout, inflated through data binding and attached to this LinearLayout,
 * and forwards the inner search bar's text and focus events to the delegate held by the view
 * model. The binding exists from construction, but setViewModel must be called before any events
 * reach a delegate.
 */
package com.torvatec.connride.ui.activity.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner

import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.ActivitySearchBarBinding
import com.torvatec.connride.ui.widget.searchbar.SearchBar

class ActivitySearchBar constructor(
        context: Context,
        attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Stays null until setViewModel runs, so text and focus events before then are dropped by the
     * safe calls.
     */
    private var delegate: ActivitySearchDelegate? = null
    private lateinit var binding: ActivitySearchBarBinding

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.activitySearchBar, this, true)
        binding.searchBar.setSearchBarListener(object : SearchBar.SearchBarListener {
            override fun onSearchSubmitted(searchText: String) {
            }

            override fun onSearchTextChanged(searchText: String, isClearButtonClicked: Boolean) {
                delegate?.onSearchTextChanged(searchText)
            }

            override fun onFocusChanged(hasFocus: Boolean) {
                delegate?.onFocusChanged(hasFocus)
            }
        })
    }

    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        // Without a lifecycle owner, LiveData bound in the layout does not update the views.
        binding.setLifecycleOwner(lifecycleOwner)
    }

    fun setViewModel(viewModel: ActivitySearchBarViewModel) {
        binding.setViewModel(viewModel)
        // A later call replaces the delegate, so events then go only to the newest view model's
        // delegate.
        delegate = viewModel.delegate
    }
}

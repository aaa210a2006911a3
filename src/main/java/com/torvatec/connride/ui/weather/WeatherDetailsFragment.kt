/*
 * Shows weather details in a tab child fragment, binding the layout to a WeatherDetailsViewModel
 * obtained through Koin and letting the user pull to refresh. onCreateView inflates the binding,
 * and onViewCreated then wires up the view model, the toolbar's back navigation and the swipe
 * refresh, so the binding must exist before those steps. A refresh loads the current weather on
 * the IO dispatcher and stops the spinner on the main dispatcher. It then shows a short toast for
 * a loading, failure, unavailable or empty result.
 */
package com.torvatec.connride.ui.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.ColorRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.databinding.WeatherDetailsBinding
import com.torvatec.connride.ui.tabfragment.TabChildFragment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Displays details about the weather.
 */
class WeatherDetailsFragment : TabChildFragment(), CoroutineScope {

    /**
     * The fragment acts as its own coroutine scope on the main dispatcher, and the refresh
     * coroutine is launched with this same dispatcher.
     */
    private val dispatcher = CoroutineDispatchers.main()
    override val coroutineContext: CoroutineDispatcher
        get() = dispatcher

    companion object {
        @JvmStatic
        fun newInstance(): WeatherDetailsFragment {
            return WeatherDetailsFragment()
        }
    }

    /**
     * The view model delegate for this fragment.
     */
    private val viewModelDelegate = viewModel<WeatherDetailsViewModel>()

    /**
     * Reading the lazy delegate's value resolves the view model on first use and returns the same
     * instance afterwards.
     */
    private fun getViewModel(): WeatherDetailsViewModel {
        return viewModelDelegate.value
    }

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: WeatherDetailsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WeatherDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBinding()
        initSwipeRefresh()
    }

    private fun setupBinding() {
        binding.apply {
            // Giving the binding the view's lifecycle means live data in the layout updates it
            // only while the view exists.
            lifecycleOwner = viewLifecycleOwner
            // The fragment's view model: a plain getViewModel() here is the binding's own getter.
            viewModel = this@WeatherDetailsFragment.getViewModel()
            toolbar.setNavigationOnClickListener {
                navigateBack()
            }
        }
    }

    private fun initSwipeRefresh() {
        val swipeRefreshLayout = binding.swipeRefresh
        swipeRefreshLayout.setColorSchemeResources(ColorRes.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener {
            // Tied to the view, so a refresh still running when the view goes is cancelled.
            viewLifecycleOwner.lifecycleScope.launch(dispatcher) {
                // loadCurrentWeather runs off the main thread, and the coroutine resumes on the
                // main dispatcher with its result.
                val weatherResult = withContext(CoroutineDispatchers.io()) {
                    getViewModel().loadCurrentWeather()
                }
                // The spinner is cleared before any toast, whatever the result.
                swipeRefreshLayout.isRefreshing = false
                if (swipeRefreshLayout.context != null) {
                    // A result of any type not listed shows no toast.
                    when (weatherResult) {
                        is WeatherResult.Loading -> {
                            Toast.makeText(swipeRefreshLayout.context, swipeRefreshLayout.context.getString(StringResources.weather_loading), Toast.LENGTH_SHORT)
                                    .show()
                        }
                        is WeatherResult.Failure -> {
                            Toast.makeText(swipeRefreshLayout.context, swipeRefreshLayout.context.getString(StringResources.weather_failure), Toast.LENGTH_SHORT)
                                    .show()
                        }
                        is WeatherResult.Unavailable -> {
                            Toast.makeText(swipeRefreshLayout.context, swipeRefreshLayout.context.getString(StringResources.weather_unavailable), Toast.LENGTH_SHORT)
                                    .show()
                        }
                        is WeatherResult.Empty -> {
                            Toast.makeText(swipeRefreshLayout.context, swipeRefreshLayout.context.getString(StringResources.weather_empty), Toast.LENGTH_SHORT)
                                    .show()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}

/*
 * The base of the landscape spinner quick-settings pages, under the name that the spinner page
 * gives it (written from its callers). It makes the page's container, into which the page
 * inflates its pager, and once the view stands has the page move its pager to the device's
 * current value. key() names the page; tracker hands that name to the quick settings' tracking.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.conhub.ConHubLayouts
import com.torvatec.connride.databinding.FrameContainerBinding
import tracking.QuickSettingsTracking

internal abstract class BasePermissionExplanationActivity : Fragment() {

    /**
     * The page's frame, set in onCreateView before inflateViewPager runs.
     */
    lateinit var containerBinding: FrameContainerBinding

    val tracker: QuickSettingsTracking.Tracker
        get() = QuickSettingsTracking.Tracker(key())

    /**
     * True while the page is on screen: added, not hidden and its view attached.
     */
    val isVisibleToUser: Boolean
        get() = isVisible

    fun key(): String = javaClass.simpleName

    abstract fun inflateViewPager(inflater: LayoutInflater)

    /**
     * Moves the pager by amount pages.
     */
    abstract fun scrollPage(amount: Int)

    /**
     * Moves the pager to the page of the device's current value.
     */
    abstract fun syncPagerToLevel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        containerBinding = DataBindingUtil.inflate(inflater, ConHubLayouts.spinnerContainer, container, false)
        inflateViewPager(inflater)
        return containerBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        syncPagerToLevel()
    }
}

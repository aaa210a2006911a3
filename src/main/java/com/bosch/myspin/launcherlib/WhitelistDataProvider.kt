package com.bosch.myspin.launcherlib

import com.bosch.myspin.launcherlib.exceptions.InvalidWhitelistException
import java.io.IOException

/**
 * Provides information about the mySPIN whitelisted applications.
 */
interface WhitelistDataProvider {

    /**
     * Subscribes to the provider and receives updates.
     *
     * @param observer the observer to receive updates from the provider
     * @return `true` if the observer was subscribed, `false` otherwise.
     */
    fun subscribe(observer: WhitelistProviderObserver): Boolean

    /**
     * Unsubscribes from the provider.
     *
     * @param observer the observer which does not want to receive updates anymore
     * @return `true` if the observer was unsubscribed, `false` otherwise.
     */
    fun unsubscribe(observer: WhitelistProviderObserver): Boolean

    /**
     * Get the list of mySPIN whitelisted applications.
     *
     * @param region a region code string
     * @return list of `WhitelistApplications` matching the region code
     */
    fun getApps(region: String): List<WhitelistApplication>

    /**
     * Get the list of VirtualApps with the corresponding region information.
     *
     * @param region a region code string
     * @return list of VirtualApps matching the region code
     */
    fun getVirtualApps(region: String): List<WhitelistApplication>

    /**
     * Get all whitelisted applications.
     *
     * @param region a region code string
     * @return the whitelist applications matching the region.
     * @see getApps
     * @see getVirtualApps
     */
    fun getAllApps(region: String): List<WhitelistApplication>

    /**
     * Get current regions.
     *
     * @return a list of regions, never `null`
     */
    fun getRegions(): List<WhitelistRegion>

    /**
     * Update the application data.
     */
    fun update()

    /**
     * A registration function for dynamic [WhitelistApplication]s
     *
     * @param virtualApp a VirtualApp
     */
    fun register(virtualApp: WhitelistApplication)

    /**
     * Indicates whether the current device supports rotary input.
     *
     * @return `true` if the rotary input is supported, `false` otherwise.
     */
    fun isSupportingFocus(): Boolean

    /**
     * Indicates whether the current device supports touch input.
     *
     * @return `true` if the touch input is supported, `false` otherwise.
     */
    fun isSupportingTouch(): Boolean

    /**
     * Indicates whether the current device supports multiple inputs.
     *
     * @return `true` if the multiple input is supported, `false` otherwise.
     */
    fun isSupportingMultipleInput(): Boolean

    /**
     * Evaluates whether focus support is selected.
     *
     * @return `true` if focus support is selected, `false` otherwise.
     */
    fun isFocusSelected(): Boolean

    /**
     * Sets the user focus selection.
     */
    @Throws(InvalidWhitelistException::class, IOException::class)
    fun setFocusSelected(selected: Boolean)
}

/*
 * Base for bike info pages; handleMmcKey returns false by default, meaning the key is left for the
 * hosting fragment.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo

import androidx.fragment.app.Fragment
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource

open class BikeInfoBaseFragment : Fragment() {
    open fun handleMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, steps: Int) = false
}

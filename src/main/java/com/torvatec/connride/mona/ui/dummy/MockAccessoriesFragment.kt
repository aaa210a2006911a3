/*
 * Builds a titled menu screen backed by a context-menu adapter, and lets releases of the up and
 * down keys move the adapter's selection. The view and adapter are wired in onCreateView, while
 * the items are built and submitted in onViewCreated, so the adapter holds no entries until the
 * view exists.
 */
package com.torvatec.connride.mona.ui.dummy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.feature.mona.databinding.AlternativeRouteMenuBinding
import com.torvatec.connride.mona.ui.base.MonaBaseFragment

// Menu that only shows three mock items.
class MockAccessoriesFragment : MonaBaseFragment() {

    companion object {

        fun newInstance() = MockAccessoriesFragment()

    }

    /**
     * Assigned in onCreateView, so reading it before then throws.
     */
    private lateinit var menuBinding: AlternativeRouteMenuBinding

    private val mapMenuAdapter = com.torvatec.connride.mona.ui.map.contextmenu.ContextMenuAdapter()

    /**
     * This list outlives each view, so it is cleared before every refill.
     */
    private val menuItems: MutableList<com.torvatec.connride.mona.ui.map.contextmenu.ContextMenuItem> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        menuBinding = AlternativeRouteMenuBinding.inflate(inflater, container, false)
        menuBinding.background = ResourcesCompat.getDrawable(resources, MonaDrawables.menuBackground, null)
        menuBinding.title = getString(MonaStringIds.mockAccessoriesTitle)

        menuBinding.itemList.adapter = mapMenuAdapter

        return menuBinding.root
    }

    /**
     * A released down key selects the next item, and a released up key selects the previous one.
     */
    override fun onDownKeyUp() {
        mapMenuAdapter.selectNext()
    }

    override fun onUpKeyUp() {
        mapMenuAdapter.selectPrevious()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing first stops a repeated onViewCreated, such as after the view is recreated, from
        // appending a duplicate set of the three items.
        menuItems.clear()
        menuItems.add(
            com.torvatec.connride.mona.ui.map.contextmenu.DefaultContextMenuItem(
                0,
                getString(MonaStringIds.mockMenuItemOne),
            )
        )
        menuItems.add(
            com.torvatec.connride.mona.ui.map.contextmenu.DefaultContextMenuItem(
                1,
                getString(MonaStringIds.mockMenuItemTwo),
            )
        )
        menuItems.add(
            com.torvatec.connride.mona.ui.map.contextmenu.DefaultContextMenuItem(
                2,
                getString(MonaStringIds.mockMenuItemThree),
            )
        )
        // The same mutable list instance is passed on every call, and it reaches the adapter only
        // after all three items are added.
        mapMenuAdapter.submitList(menuItems)
    }

}

/*
 * Builds the point-of-interest category list for one location type and turns each category into a
 * menu entry. setLocationTypeAndRefresh stores the location type and shows a loading entry. It
 * then takes the categories from the resolver or from a parent category's children and hands them
 * to showCategories through post. Leaf categories pass the stored type on to the shared search
 * results or charging menu, and categories with children reload this menu's own sub menu. Depth 0
 * creates depth 1, which creates depth 2, which has no sub menu.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.poi.PoiCategoryResolver
import com.torvatec.connride.event.events.poi.PoiLocationType
import com.torvatec.connride.navigation.model.PoiCategory
import com.torvatec.connride.navigation.model.PoiCategoryType

/**
 * This menu shows the list of POI categories.
 */
class PoiCategoriesMenu constructor(private val navigationApp: NavigationApp, titleResId: Int, depth: Int = 0)
    : Menu(navigationApp, titleResId = titleResId) {

    /**
     * Shown when the category list is empty and whenever refresh() resets the items.
     */
    private val defaultItem = NonSelectableMenuItem(textResId = StringResources.poiNoResults)
    private val loadingItem = NonSelectableMenuItem(textResId = StringResources.poiLoading)
    private val searchResultsMenu = navigationApp.poiSearchResultsMenu
    private val chargingMenu = navigationApp.chargingPoiSearchMenu

    /**
     * Stored by setLocationTypeAndRefresh and read by the item listeners when a category is
     * selected, so a selection uses the type of the last load.
     */
    private var locationType: PoiLocationType = PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION

    // Sub category menus are only created up to a depth of 2
    private val subCategoriesMenu: PoiCategoriesMenu? = if (depth <= 1) PoiCategoriesMenu(navigationApp, 0, depth + 1) else null

    @Synchronized
    fun setLocationTypeAndRefresh(locationType: PoiLocationType, parentCategory: PoiCategory? = null) {
        this.locationType = locationType
        setItems(listOf(loadingItem), refresh = true)

        // A null parent means the top level, loaded through the resolver's callback; otherwise the
        // parent's children are copied into a new list and shown.
        if (parentCategory == null) {
            PoiCategoryResolver.loadCategories { categories -> post { showCategories(categories, true) } }
        }
        else {
            post { showCategories(ArrayList(parentCategory.children), true) }
        }
    }

    override fun refresh() {
        setItems(listOf(defaultItem))
        super.refresh()
    }

    @Synchronized
    private fun showCategories(categories: List<PoiCategory>, immediate: Boolean) {
        val items = mutableListOf<BaseItem>()
        if (categories.isEmpty()) {
            items.add(defaultItem)
        }
        else {
            for (category in categories) {
                // Icon resource looked up by category type, or 0 when the type is null or has no
                // entry; the same value also becomes the title resource of the next menu.
                val sid = category.type?.let { PoiCategoryResolver.categoryIcons[it] } ?: 0

                // Leaf categories open the shared search results menu; the EV charging category
                // opens the charging-station search with the rider's filter. Categories with
                // children open the single sub menu, which is set up again on each selection.
                if (category.children.isEmpty()) {
                    val charging = category.type == PoiCategoryType.POI_CATEGORY_TYPE_EVS_CHARGING_STATION
                    items.add(SubMenuItemModel(
                        text = category.name,
                        textResId = sid,
                        selectedListener = { if (charging) chargingMenu.startSearch(locationType, true) else selectCategory(category, sid) },
                        targetMenu = if (charging) chargingMenu else searchResultsMenu
                    ))
                }
                else {
                    // Only the depth-2 menu has no sub menu, so there a category with children
                    // becomes an entry that can't be selected.
                    if (subCategoriesMenu == null) {
                        items.add(NonSelectableMenuItem(text = "Error: no sub menu defined"))
                    }
                    else {
                        items.add(SubMenuItemModel(
                                    text = category.name,
                                    textResId = sid,
                                    selectedListener = { setupSubMenu(subCategoriesMenu, category, sid) },
                                    targetMenu = subCategoriesMenu
                            )
                        )
                    }
                }
            }
        }
        // The immediate flag is passed on as the refresh flag; both callers pass true.
        setItems(items, refresh = immediate)
    }

    private fun selectCategory(category: PoiCategory, sid: Int) {
        // The analytics context is filled before the results menu starts its search.
        AnalyticsContext.connectionInfo = category.name
        AnalyticsContext.setPoiType(locationType)

        searchResultsMenu.showCategory(locationType, category, sid)
    }

    private fun setupSubMenu(subMenu: PoiCategoriesMenu, category: PoiCategory, titleResId: Int) {
        // The title is set before the load, which replaces the sub menu's items with the loading
        // entry right away.
        subMenu.titleResId = titleResId
        subMenu.title = category.name.orEmpty()
        subMenu.setLocationTypeAndRefresh(locationType, category)
    }
}

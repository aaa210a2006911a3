/*
 * Builds one checkbox menu entry. Text, sub-text and the change listener are read when build()
 * runs, so setters must be called first. A setOnCheckedChanged made after build() does not reach
 * the item. LiveData observation is not started in build(). It is packed into the entry's
 * onAppStarted hook, which MenuBuilder runs later against menu.app.lifecycleOwner.
 */
package com.torvatec.connride.engine.icc.rhmi.builder

import androidx.lifecycle.LiveData
import com.torvatec.connride.engine.icc.rhmi.builder.MenuBuilder.MenuItemEntry
import com.torvatec.connride.engine.icc.rhmi.item.CheckboxMenuItem
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

class CheckboxItemBuilder(private val menu: Menu, var textResId: Int = 0, private var subTextResId: Int = 0,
                          private var checkedChangedListener: ((Boolean) -> Unit)? = null) {

    private var checkedSource: LiveData<Boolean>? = null
    private var enabledSource: LiveData<Boolean>? = null

    fun build(): MenuItemEntry {
        val item = CheckboxMenuItem(textResId = textResId, subTextResId = subTextResId, checkedChangedListener = checkedChangedListener)
        // Each call of this hook registers fresh observers, so running it twice sends duplicate
        // updates. A null LiveData value counts as unchecked or disabled, because it is compared
        // with true.
        val onAppStarted: () -> Unit = {
            checkedSource?.observe(menu.app.lifecycleOwner) { checked ->
                item.isChecked = checked == true
                menu.updateItem(item)
            }
            enabledSource?.observe(menu.app.lifecycleOwner) { enabled ->
                item.enabled = enabled == true
                menu.updateItem(item)
            }
        }

        return MenuItemEntry(item, onAppStarted)
    }

    fun setCheckedSource(value: LiveData<Boolean>): CheckboxItemBuilder = apply {
        this.checkedSource = value
    }

    @Suppress("Unused")
    fun setOnCheckedChanged(onCheckedChanged: (Boolean) -> Unit): CheckboxItemBuilder = apply {
        this.checkedChangedListener = onCheckedChanged
    }
}

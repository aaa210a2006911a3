/*
 * Bottom sheet menu that subclasses fill through the protected add, remove and clear helpers,
 * which resolve string resources and pass them to a MenuAdapter. The adapter lives as long as the
 * fragment instance, so items added before onCreateView appear once the recycler view receives it.
 * Setting the title writes to the binding, so the view must exist first, and a non-empty title
 * enables the first menu row.
 */
package com.torvatec.connride.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.torvatec.connride.StyleRes
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.databinding.MenuFragmentBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.withContext

abstract class MenuFragment : BottomSheetDialogFragment() {
    private lateinit var binding: MenuFragmentBinding
    private val adapter = MenuAdapter()

    /**
     * Items added here enter confirm state on click instead of running the action, and the action
     * runs only after the user confirms.
     */
    protected fun addItemWithConfirmation(id: Long, @DrawableRes imageResId: Int, @StringRes nameResId: Int, @StringRes cancelResId: Int, @StringRes confirmResId: Int, deleteAction: Boolean, action: () -> Unit) {
        adapter.addItem(id, imageResId, getString(nameResId), null, action, getString(cancelResId), getString(confirmResId), isDeleteAction = deleteAction)
    }

    protected fun addItemFromResource(id: Long, @DrawableRes imageResId: Int, @StringRes nameResId: Int, action: () -> Unit) {
        addItem(id, imageResId, getString(nameResId), null, action)
    }

    protected fun addItem(id: Long, @DrawableRes imageResId: Int, name: String, subtitle: String?, action: () -> Unit) {
        adapter.addItem(id, imageResId, name, subtitle, action)
    }

    protected fun addTintableItemFromResource(id: Long, @DrawableRes imageResId: Int, imageTint: Boolean, @StringRes nameResId: Int, action: () -> Unit) {
        addTintableItem(id, imageResId, imageTint, getString(nameResId), action)
    }

    /**
     * When imageTint is false, the view holder clears any icon tint.
     */
    protected fun addTintableItem(id: Long, @DrawableRes imageResId: Int, imageTint: Boolean, name: String, action: () -> Unit) {
        adapter.addItem(id, imageResId, name, null, action , isTintable = imageTint)
    }

    protected fun clearItems() = adapter.clearItems()

    protected fun removeItem(id: Long) = adapter.removeItem(id)

    protected fun setTitleFromResource(@StringRes resId: Int) {
        setTitleText(getString(resId))
    }

    protected fun setTitleText(title: String) {
        binding.title = title
        adapter.setFirstItemEnabled(title.isNotEmpty())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is built, so the bottom sheet uses the menu
        // theme.
        setStyle(STYLE_NORMAL, StyleRes.menu_bottom_sheet_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = MenuFragmentBinding.inflate(inflater, container, false)
        binding.recyclerView.adapter = adapter
        binding.loading = false
        return binding.root
    }

    protected suspend fun <T> showLoadingAndRunOnIODispatcher(operation: suspend () -> T): T {
        // The binding is touched outside withContext, on the caller's dispatcher, and the finally
        // block clears the flag even when the operation throws or is cancelled.
        binding.loading = true
        try {
            return withContext(CoroutineDispatchers.io()) {
                operation()
            }
        } finally {
            binding.loading = false
        }
    }
}

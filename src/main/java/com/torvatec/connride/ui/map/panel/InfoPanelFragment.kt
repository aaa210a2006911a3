/*
 * Fragment showing a title and subtitle with two action callbacks, through a data-bound layout.
 * Values set before the view exists are stored in fields and copied into the binding in
 * onCreateView. The layout calls onPrimaryAction and onSecondaryAction through the fragment
 * reference.
 */
package com.torvatec.connride.ui.map.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.databinding.InfoPanelBinding

class InfoPanelFragment : Fragment() {

    private var binding: InfoPanelBinding? = null

    /**
     * Stored even when no binding exists, so a title set before onCreateView still reaches the
     * layout.
     */
    var title: String? = null
        set(value) {
            field = value
            binding?.title = value
        }

    var subtitle: String? = null
        set(value) {
            field = value
            binding?.subtitle = value
        }

    var primaryAction: (() -> Unit)? = null
    var secondaryAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding gets the fragment itself, so layout click expressions can call the action
        // methods.
        binding = InfoPanelBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            fragment = this@InfoPanelFragment
            title = this@InfoPanelFragment.title
            subtitle = this@InfoPanelFragment.subtitle
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed makes later setter calls update only
        // the stored fields.
        binding = null
    }

    fun onPrimaryAction() { primaryAction?.invoke() }
    fun onSecondaryAction() { secondaryAction?.invoke() }
}

/*
 * Displays one text passed to newInstance and fades it between an active and an inactive color as
 * the parent pager reports scroll progress or selection.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import android.animation.ArgbEvaluator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.conhub.ConHubIds
import com.torvatec.cnrd.feature.conhub.ConHubLayouts
import com.torvatec.cnrd.feature.conhub.binding.InfoTextBinding
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.quicksettings.landscape.SpinnerItem

class InfoTextFragment : Fragment(), SpinnerItem {

    private lateinit var binding: InfoTextBinding

    /**
     * Colors are resolved from the application context, which is taken at construction and does
     * not depend on the fragment being attached.
     */
    private val context: Context = WelviTixApplication.instance.applicationContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The text comes from the "arg_info_text" argument that newInstance stores; without
        // arguments the binding's text is left unset.
        binding = DataBindingUtil
                .inflate<InfoTextBinding>(inflater, ConHubLayouts.infoText, container, false)
                .apply { arguments?.let { text = it.getString("arg_info_text") } }

        return binding.root
    }

    /**
     * Fade the text color over the first half of completion
     *
     * @param completion from 0-1
     */
    fun updateTextColor(completion: Float) {
        // Calls made before onCreateView have no effect.
        if (!::binding.isInitialized) return

        val progress = if (completion <= .5f) {
            // Map the first half onto 0-1
            completion * 2
        } else {
            // Example: completion 0.3 gives progress 0.6, a color 60% of the way from active to
            // inactive; any completion above 0.5 is fully inactive.
            1f
        }

        // Interpolate color between active and inactive text colors
        binding.textView.setTextColor(ArgbEvaluator().evaluate(
                progress,
                context.getColor(ConHubIds.textActive),
                context.getColor(ConHubIds.textInactive)
        ) as Int)
    }

    /**
     * A selected page shows in the active text color, the others in the inactive one.
     */
    override fun setSelected(selected: Boolean) = updateTextColor(if (selected) 0f else 1f)

    companion object {

        @JvmStatic
        fun newInstance(text: String): InfoTextFragment = InfoTextFragment().apply {
            // This key must match the one read in onCreateView.
            arguments = Bundle().apply {
                putString("arg_info_text", text)
            }
        }
    }
}

/*
 * Lists the stored header parameters and opens the header parameter dialog to add or edit one. The
 * view model's flow becomes LiveData bound to the view's lifecycle, so each change of the table
 * rebuilds the rows while the view exists. The dialog receives the id of the parameter to edit, or
 * 0 for a new one.
 */
package com.torvatec.connride.feature.experiencehub.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import com.torvatec.connride.R
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The experience hub's page of the feature list: the header parameters sent with its web page, one
 * row each; a row opens it in the header parameter dialog, the add button opens an empty one.
 */
class ExperienceHubDeveloperSettingsFragment : BaseTabFragment() {

    private val viewModel by viewModel<ExperienceHubDeveloperSettingsViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.experience_hub_developer_settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.experience_hub_header_parameters)!!
        // 0 is the id that an unsaved HeaderParameter carries, so the dialog opens with no stored
        // parameter.
        view.findViewById<View>(R.id.experience_hub_add_header_parameter)!!.setOnClickListener { showHeaderParameterDialog(0L) }
        viewModel.headerParameters.asLiveData().observe(viewLifecycleOwner) { parameters ->
            list.removeAllViews()
            // Each emission replaces every row after removeAllViews, so the rows follow the
            // query's id order; for example, ids 3 and 1 show as 1, then 3.
            parameters.forEach { parameter ->
                val row = layoutInflater.inflate(R.layout.experience_hub_header_parameter_row, list, false) as TextView
                row.text = getString(R.string.experience_hub_header_parameter_row, parameter.key(), parameter.value())
                // Each row's listener captures that row's own id.
                row.setOnClickListener { showHeaderParameterDialog(parameter.id()) }
                list.addView(row)
            }
        }
    }

    private fun showHeaderParameterDialog(id: Long) {
        // The id travels in the arguments under header_id_to_edit. The child fragment manager ties
        // the dialog to this fragment.
        ExperienceHubHeaderParameterDialog()
            .apply { arguments = bundleOf("header_id_to_edit" to id) }
            .show(childFragmentManager, "header_parameter")
    }
}

/*
 * Shows the route import candidates held by an ImportRoutesViewModel shared with the parent tab
 * fragment. On view creation it binds the view model, builds the adapter, and observes candidates
 * and button texts into the list and the import button. Selecting a route first needs location
 * permission and then opens a map preview dialog. Requesting import flags analytics, posts a
 * navigation back to the main thread, and shows a success toast. When the view is destroyed, the
 * candidates are emptied and an import-done event is posted.
 */
package com.torvatec.connride.ui.trackimport

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.ImportRoutesBinding
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import java.util.logging.Logger
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.emptyParameterDefinition

class ImportRoutesFragment : TabChildToolbarFragment(), ImportRouteListener {

    companion object Factory {

        private val LOG = Logger.getLogger("ImportRoutesFragment")

        @JvmStatic
        fun create(): ImportRoutesFragment {
            return ImportRoutesFragment()
        }

        private fun navigateBackOnMain(importRoutesFragment: ImportRoutesFragment) {
            importRoutesFragment.navigateBack()
        }
    }

    private lateinit var binding: ImportRoutesBinding

    // The view model is scoped to the parent tab fragment
    private val viewModel: ImportRoutesViewModel by viewModelByClass(
        ImportRoutesViewModel::class,
        null,
        null,
        { tabContainerFragment!! },
        emptyParameterDefinition()
    )

    /**
     * Rebuilt in initBinding each time the view is created, because it takes the current
     * viewLifecycleOwner.
     */
    private lateinit var importableTripsAdapter: ImportableTripsAdapter

    /**
     * Its callbacks only fire after a system prompt if onRequestPermissionsResult forwards the
     * results to it.
     */
    private val permissionRequest = PermissionRequest(PermissionsUtil.Permission.LOCATION)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ImportRoutesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBinding()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives this view because it is scoped to the parent. Its candidates are
        // therefore emptied here, before the import-done event goes out.
        viewModel.setCandidates(listOf())
        EventBus.post(EventType.EVENT_TYPE_IMPORT_DONE)
    }

    private fun initBinding() {
        // Everything below is tied to viewLifecycleOwner. Observers stop when the view is
        // destroyed and are registered again when the view is recreated.
        viewModel.bind(this, viewLifecycleOwner)

        importableTripsAdapter = ImportableTripsAdapter(viewModel, viewLifecycleOwner)

        setupRecyclerView()

        // Lets LiveData used by the layout's binding expressions update on the view lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        viewModel
            .candidates
            .observe(viewLifecycleOwner) {
                importableTripsAdapter.setTrips(it)
                // Each new candidate list redraws the whole list.
                importableTripsAdapter.notifyDataSetChanged()
            }

        viewModel
            .importButtonText
            .observe(viewLifecycleOwner) { getString ->
                binding.importButton.text = getString.resolve(requireContext())
            }

        viewModel
            .clearOrSelectAllButtonText
            .observe(viewLifecycleOwner) {
                // Only the row at the first header index is rebound when this text changes, not
                // the whole list.
                importableTripsAdapter.notifyItemChanged(importableTripsAdapter.findFirstHeaderIndex())
            }
    }

    private fun setupRecyclerView() =
        binding.tripsList.apply {
            adapter = importableTripsAdapter
            setHasFixedSize(true)
            val context = requireContext()
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator().apply {
                // With change animations off, notifyItemChanged rebinds the row in place without a
                // cross-fade.
                setSupportsChangeAnimations(false)
            }
        }

    override fun onRouteSelected(candidate: IRouteImportCandidate) {
        // The preview dialog opens only in the granted callback. It is hosted by
        // childFragmentManager, so it belongs to this fragment.
        permissionRequest.request(this, granted = {
            val importRoutesPreviewFragment = ImportRoutesMapPreviewFragment()
            importRoutesPreviewFragment.setRouteCandidate(candidate)
            importRoutesPreviewFragment.show(childFragmentManager, "ImportRoutesMapPreviewFragment")
        })
    }

    override fun onImportRequested() {
        AnalyticsContext.routeImported = true
        // Navigation is posted to the main looper, so it runs after this callback returns. The
        // toast appears only if a context is still attached at this point.
        postNavigateBack()
        context?.getString(StringResources.tripImportComplete)?.let { message ->
            ToastMessage.show(message, type = ToastMessageService.ToastMessageType.TRIP_IMPORT_SUCCESS)
        }
    }

    private fun postNavigateBack() {
        val importRoutesFragment = this
        Handler(Looper.getMainLooper()).post { navigateBackOnMain(importRoutesFragment) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Passes the results to permissionRequest after the superclass handles them.
        permissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}

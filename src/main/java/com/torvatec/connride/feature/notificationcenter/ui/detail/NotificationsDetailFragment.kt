/*
 * Shows one notification's components as a list. onCreateView builds the Koin view model with the
 * id from the arguments, inflates the detail layout with the notification theme and attaches a
 * ListAdapter. onViewCreated then marks the notification read and observes it, diffing each
 * emitted notification's content into the adapter and navigating back on a null emission.
 * onCreateView must run first, because it assigns both lateinit fields that onViewCreated uses.
 */
package com.torvatec.connride.feature.notificationcenter.ui.detail

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.notificationcenter.NotificationThemes
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.databinding.NotificationComponentBinding
import com.torvatec.connride.feature.notificationcenter.databinding.NotificationDetailBinding
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.extensions.android.getLongArgument
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Fragment responsible for presenting details about a notification, the [notificationId] is
 * passed in via argument (should be set in creation).
 */
internal class NotificationsDetailFragment : TabChildToolbarFragment() {

    companion object Factory {
        /**
         * Bundle key that newInstance uses to write the id and notificationId uses to read it.
         */
        private const val ARG_NOTIFICATION_ID = "NotificationDetailsFragment.ARG_NOTIFICATION_ID"

        @JvmStatic
        fun newInstance(id: Long) = NotificationsDetailFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_NOTIFICATION_ID, id)
            }
        }
    }

    /**
     * Read on first access, which happens in onCreateView, so the arguments must already hold the
     * id set by newInstance.
     */
    private val notificationId by lazy { getLongArgument(ARG_NOTIFICATION_ID) }

    // fields for data binding
    private lateinit var notificationDetailViewModel: NotificationsDetailViewModel
    private lateinit var notificationAdapter: NotificationComponentAdapter

    /**
     * The id is passed to Koin through parametersOf, so the view model is built for this
     * notification.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // create view model
        notificationDetailViewModel = getViewModel<NotificationsDetailViewModel> { parametersOf(notificationId) }

        // use themed context
        val themedInflater = LayoutInflater.from(
            ContextThemeWrapper(
                requireContext(),
                NotificationThemes.notificationTheme
            )
        )

        // create and set binding for view
        // set binding for current fragment and view model
        val binding = NotificationDetailBinding.inflate(themedInflater, container, false).apply {
            // Using the view lifecycle owner stops LiveData bound in the layout from updating once
            // the view is destroyed, even if the fragment itself lives on.
            lifecycleOwner = this@NotificationsDetailFragment.viewLifecycleOwner
            fragment = this@NotificationsDetailFragment
            viewModel = notificationDetailViewModel
            notificationsList.apply {
                layoutManager = LinearLayoutManager(context)
                notificationAdapter = NotificationComponentAdapter()
                adapter = notificationAdapter
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The write is launched in the view model scope, so it is not cancelled when the view goes
        // away.
        notificationDetailViewModel.setReadStatus()
        notificationDetailViewModel.getNotification().observe(viewLifecycleOwner) {
            // A null value closes the screen through navigateBack instead of showing an empty
            // list.
            it?.let {
                notificationAdapter.submitList(it.content)
            } ?: this.navigateBack()
        }
    }

    private inner class NotificationComponentAdapter :
        ListAdapter<NotificationComponent, NotificationComponentAdapter.ViewHolder>(
            NotificationComponentDiffCallback()
        ) {

        override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
            holder.bind(getItem(pos))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(
                NotificationComponentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

        /**
         * Binding only sets the component variable; the row layout decides which views display it.
         */
        inner class ViewHolder(
            private val mBinding: NotificationComponentBinding
        ) : RecyclerView.ViewHolder(mBinding.root) {
            fun bind(notificationComponent: NotificationComponent) {
                mBinding.component = notificationComponent
            }
        }
    }

    /**
     * DiffUtil calls areItemsTheSame to pair rows and calls areContentsTheSame only for pairs it
     * matched. Since a match already requires equal value, the contents check returns true for
     * every pair it sees, so matched rows are never rebound.
     */
    private class NotificationComponentDiffCallback : DiffUtil.ItemCallback<NotificationComponent>() {
        override fun areItemsTheSame(
            oldItem: NotificationComponent,
            newItem: NotificationComponent
        ): Boolean {
            return oldItem.value == newItem.value && oldItem.type == newItem.type
        }

        override fun areContentsTheSame(
            oldItem: NotificationComponent,
            newItem: NotificationComponent
        ): Boolean {
            return oldItem.value == newItem.value
        }
    }
}

/*
 * Shows the notification list in a tab, binds each notification to a swipeable row, and routes row
 * events to analytics and the view model. The view model's notifications LiveData feeds
 * submitNotifications. That hands each list to a ListAdapter, which diffs it on a background
 * thread using NotificationDiffCallback. Each row's view holder registers itself on its item
 * binding as click listener and state callback. A click then opens the detail screen, onOpen
 * toggles read status, and onClose deletes the notification.
 */
package com.torvatec.connride.feature.notificationcenter.ui

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.notificationcenter.NotificationThemes
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.databinding.NotificationItemBinding
import com.torvatec.connride.feature.notificationcenter.databinding.NotificationsFragmentBinding
import com.torvatec.connride.feature.notificationcenter.ui.detail.NotificationsDetailFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.widget.AutoCloseOnSwipeListener
import com.torvatec.connride.ui.widget.StateCallback
import org.koin.android.ext.android.inject

internal class NotificationsFragment : TabChildToolbarFragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated, so it must not be used before the view
     * is created.
     */
    private lateinit var binding: NotificationsFragmentBinding
    private lateinit var notificationAdapter: NotificationsAdapter
    private val viewModel: NotificationsViewModel by inject()
    /**
     * One listener instance is shared by every row's swipe layout, attached in onBindViewHolder.
     */
    private val swipeListener = AutoCloseOnSwipeListener()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating through this wrapper applies the notification center theme to the fragment
        // layout without changing the host activity's theme.
        val contextThemeWrapper = ContextThemeWrapper(context, NotificationThemes.NOTIFICATION_CENTER)
        binding = NotificationsFragmentBinding.inflate(LayoutInflater.from(contextThemeWrapper), container, false)
        // Lets LiveData used in the layout bindings update with, and stop at, the view's
        // lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.fragment = this
        binding.viewModel = viewModel

        // Created here, before onViewCreated starts observing, so submitNotifications never runs
        // against an uninitialized adapter.
        notificationAdapter = NotificationsAdapter()
        binding.notificationsList.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = notificationAdapter
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not leave a duplicate behind.
        viewModel.notifications.observe(viewLifecycleOwner, Observer { notifications ->
            submitNotifications(notifications)
        })
        // binding.viewModel is the same injected instance set in onCreateView, so the list view is
        // tracked once per view creation.
        binding.viewModel?.trackListViewed()
    }

    private fun submitNotifications(notifications: List<Notification>?) {
        // A null list clears the rows, while a new list is diffed against the current one before
        // any rows change.
        notificationAdapter.submitList(notifications)
    }

    private fun switchUnreadStatus(notification: Notification?) {
        viewModel.switchUnreadStatus(notification)
    }

    private fun handleDeleteNotification(notification: Notification?) {
        // Analytics is sent only for a non-null notification, but a null is still passed on to the
        // view model.
        notification?.let { notif ->
            AnalyticsMessage.trackNotificationDeleted(notif.type.convertToAnalyticsEventKeys(), notif.title)
        }
        viewModel.deleteNotification(notification)
    }

    private inner class NotificationsAdapter :
        ListAdapter<Notification, NotificationsAdapter.NotificationViewHolder>(NotificationDiffCallback()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
            val binding = NotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return NotificationViewHolder(binding)
        }

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            val notification = getItem(position)
            holder.bind(notification)
            // A recycled row must not keep the swipe state of its previous item
            holder.binding.swipeLayout.reset()
            // Setting the shared listener on every bind keeps recycled rows attached to it.
            holder.binding.swipeLayout.setOnSwipeListener(swipeListener)
        }

        inner class NotificationViewHolder(val binding: NotificationItemBinding) : RecyclerView.ViewHolder(binding.root),
            ItemClickListener,
            StateCallback {
            /**
             * Registering the holder on the item binding makes the layout's click and state events
             * call the overrides below.
             */
            init {
                binding.itemClickListener = this
                binding.stateCallback = this
            }

            fun bind(notification: Notification) {
                binding.notification = notification
            }

            override fun onItemClick() {
                // binding.notification is the item last set by bind, so events act on the row's
                // current item.
                binding.notification?.let {
                    AnalyticsMessage.trackNotificationViewed(it.type.convertToAnalyticsEventKeys(), it.title)
                    pushChild(NotificationsDetailFragment.newInstance(it.id))
                }
            }

            override fun onOpen() {
                binding.notification?.let {
                    // Tracking uses the status before the toggle: an unread item is reported as
                    // marked read, and a read one as marked unread.
                    if (it.unread) {
                        AnalyticsMessage.trackNotificationMarkedRead(it.type.convertToAnalyticsEventKeys(), it.title)
                    } else if (!it.unread) {
                        AnalyticsMessage.trackNotificationMarkedUnread(it.type.convertToAnalyticsEventKeys(), it.title)
                    }
                }
                // Called even when no notification is bound, which passes null to the view model.
                switchUnreadStatus(binding.notification)
            }

            override fun onClose() {
                handleDeleteNotification(binding.notification)
            }
        }
    }

    private class NotificationDiffCallback : DiffUtil.ItemCallback<Notification>() {
        /**
         * Identity is the id alone, so an item whose fields change keeps its row; toggling unread
         * on id 7 gives a change rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItem: Notification, newItem: Notification) =
            oldItem.id == newItem.id

        /**
         * Only these six fields decide whether a row is rebound; a change to any field not listed
         * here does not refresh the row.
         */
        override fun areContentsTheSame(oldItem: Notification, newItem: Notification) =
            oldItem.title == newItem.title &&
                oldItem.unread == newItem.unread &&
                oldItem.date == newItem.date &&
                oldItem.type == newItem.type &&
                oldItem.summary == newItem.summary &&
                oldItem.content == newItem.content
    }

    /**
     * Implemented by NotificationViewHolder and set on each item binding as its itemClickListener.
     */
    internal interface ItemClickListener {
        fun onItemClick()
    }
}

/*
 * Shows App objects as cards, with the installation state chosen per row as the view type.
 * getItemViewType yields INSTALLED or NOT_INSTALLED. onCreateViewHolder uses that to show or hide
 * the status badge and records it in the holder. onBindViewHolder then adds a click-to-open-store
 * action only on not-installed cards. setApps replaces the whole list, while moveItem shifts one
 * item and saves the resulting order through MySpinAppSorting.
 */
package com.torvatec.connride.mona.ui.apps

import android.content.ActivityNotFoundException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.mona.myspin.apps.MySpinAppSorting
import com.bosch.myspin.launcherlib.App
import java.util.Locale
import java.util.logging.Logger

class MySpinLauncherAppAdapter : RecyclerView.Adapter<MySpinLauncherAppAdapter.AppCardHolder>() {

    private companion object {
        private val logger = Logger.getLogger("MySpinLauncherAppAdapter")
    }

    /**
     * Ordinals double as view types: UNKNOWN 0, INSTALLED 1, NOT_INSTALLED 2.
     */
    enum class MySpinAppInstallationState() {
        UNKNOWN,
        INSTALLED,
        NOT_INSTALLED
    }

    private val apps = mutableListOf<App>()

    override fun getItemViewType(pos: Int): Int {
        return if (apps[pos].isInstalled) {
            MySpinAppInstallationState.INSTALLED.ordinal
        } else {
            MySpinAppInstallationState.NOT_INSTALLED.ordinal
        }
    }

    override fun onBindViewHolder(holder: AppCardHolder, position: Int) {
        val app = apps[position]
        holder.bindApp(app)

        // Holders are created per view type, so only not-installed cards ever get a listener. Each
        // bind replaces it with one that captures the app now at this position.
        if (holder.installationState == MySpinAppInstallationState.NOT_INSTALLED) {
            holder.itemView.setOnClickListener {
                openStore(app, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppCardHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(MonaLayoutIds.AVAILABLE_APP_CARD, parent, false)
        val appStatusBadge = view.requireViewById<View>(R.id.app_status_badge)
        // The badge is shown on installed cards and hidden on not-installed ones; any other view
        // type leaves the layout's default visibility.
        if (viewType == MySpinAppInstallationState.INSTALLED.ordinal) {
            appStatusBadge.visibility = View.VISIBLE
        } else if (viewType == MySpinAppInstallationState.NOT_INSTALLED.ordinal) {
            appStatusBadge.visibility = View.GONE
        }
        val states = MySpinAppInstallationState.values()
        // Maps the view type back to a state, e.g. 2 gives NOT_INSTALLED; an out-of-range type
        // becomes UNKNOWN.
        return AppCardHolder(view, if (viewType < states.size) {
            states[viewType]
        } else {
            MySpinAppInstallationState.UNKNOWN
        })
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    fun setApps(newApps: List<App>) {
        apps.clear()
        apps.addAll(newApps)
        notifyDataSetChanged()
    }

    private fun openStore(app: App, view: View) {
        // Open the Play Store app
        try {
            // Tries the intent from getStoreIntent(false) first. If no activity handles it, the
            // warning is logged and the intent from getStoreIntent(true) is started instead.
            val playStoreIntent = app.getStoreIntent(view.context, false)
            view.context.startActivity(playStoreIntent)
        } catch (exception : ActivityNotFoundException) {
            logger.warning("Play Store could not be opened (maybe not installed).")

            // Fall back to the other store intent
            val playStoreUrl = app.getStoreIntent(view.context, true)
            view.context.startActivity(playStoreUrl)
        }
    }

    /**
     * installationState is fixed when the holder is created and is never changed by bindApp.
     */
    class AppCardHolder(view: View, val installationState: MySpinAppInstallationState) : RecyclerView.ViewHolder(view) {
        private var boundApp: App? = null
        private val iconView: ImageView = view.requireViewById(R.id.app_icon)
        private val nameView: TextView = view.requireViewById(R.id.app_name)
        private val categoriesView: TextView = view.requireViewById(R.id.app_categories)

        fun bindApp(app: App) {
            boundApp = app
            iconView.setImageDrawable(app.appRepresentation.appIcon)
            nameView.text = app.defaultName
            // Joins the categories with the default ", " separator, using each category's name for
            // the default locale and falling back to defaultName when that is null.
            categoriesView.text = app.categories.joinToString {
                it.getLocalizedName(Locale.getDefault()) ?: it.defaultName
            }
        }
    }

    /**
     * Moves one item by adjacent swaps. For from=1, to=3, the swaps are (1,2) and (2,3): the item
     * lands at 3 and the old items 2 and 3 shift to 1 and 2. For from=3, to=1, the swaps are (3,2)
     * and (2,1). When from equals to, no swap happens, but the notify and save still run.
     */
    fun moveItem(from: Int, to: Int) {
        if (from < to) {
            for (i in (from until to)) {
                java.util.Collections.swap(apps, i, i + 1)
            }
        } else {
            for (i in (from downTo to + 1)) {
                java.util.Collections.swap(apps, i, i - 1)
            }
        }

        notifyItemMoved(from, to)
        // Saves the full current order after every move step, so each step of a drag is persisted.
        MySpinAppSorting.saveOrder(apps)
    }
}

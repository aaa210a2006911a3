/*
 * Fills a RecyclerView with a device list in which each item appears as either a title row or a
 * device row, both from one shared layout. Device rows show a name, a type icon, a battery or
 * charging subtitle, a status text chosen from the item's status, and a selection marker.
 * selectedPosition and selectionEnabled are read at bind time: selection changes the background,
 * fonts and color, and turning selection off removes the status, marker and subtitle views.
 * Resources load through the application context, and a click on a device row reports its position
 * to onItemClickListener.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.CradleDrawableRes
import com.torvatec.cnrd.feature.cradle.CradleFontRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.databinding.CradleConhubBinding
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.foundation.resources.StringResources

/**
 * Callers change items directly, and rows reflect a change only after a notify call, which this
 * class never makes itself.
 */
class ConHubDeviceAdapter(val items: MutableList<ConHubDeviceItem> = ArrayList(), private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<ConHubDeviceAdapter.ConHubDeviceViewHolder>() {
    /**
     * Null means nothing is selected; a row counts as selected when this equals its adapter
     * position.
     */
    var selectedPosition: Int? = null
    private var selectionEnabled: Boolean = true

    private val appContext: Context
        get() = WelviTixApplication.requireInstance().applicationContext

    fun isSelectionEnabled(): Boolean = selectionEnabled

    /**
     * Only stores the flag, so rows change at their next bind.
     */
    fun setSelectionEnabled(selectionEnabled: Boolean) {
        this.selectionEnabled = selectionEnabled
    }

    /**
     * getOrNull yields null for a position outside items, so a stale index gives no device.
     */
    val selectedDevice: ConHubDeviceItem?
        get() = selectedPosition?.let(items::getOrNull)

    /**
     * Zero or less shows the no-value text instead of a percentage.
     */
    private fun formatBatteryLevel(level: Int) =
        if (level > 0) {
            String.format(appContext.getString(CradleResourceIds.conhub_battery_percentage), level)
        } else {
            appContext.getString(CradleResourceIds.no_value)
        }

    /**
     * Buckets the percentage in steps of 20: 55 picks battery_60, 20 or below (negatives included)
     * picks battery_20, and above 80 picks battery_100.
     */
    private fun signalIconFor(level: Int) = when {
        level <= 20 -> CradleDrawableRes.battery_20
        level in 21..40 -> CradleDrawableRes.battery_40
        level in 41..60 -> CradleDrawableRes.battery_60
        level in 61..80 -> CradleDrawableRes.battery_80
        else -> CradleDrawableRes.battery_100
    }

    /**
     * The background variant depends on availableState being exactly true, so null or false picks
     * the plain one. Unselected rows get null, which clears a background left on a recycled view.
     */
    private fun getStatusIcon(hasIcon: Boolean): Drawable? =
        if (hasIcon) {
            val resource = if (LinMmcInputAvailability.availableState.value == true) {
                CradleDrawableRes.conhub_item_selected_background_input_available
            } else {
                CradleDrawableRes.conhub_item_selected_background
            }
            AppCompatResources.getDrawable(appContext, resource)
        } else null

    /**
     * Called with selectionEnabled as enabled, so while selection is on every row gets the enabled
     * color, and while it is off only a selected row does.
     */
    private fun getStatusColor(selected: Boolean, enabled: Boolean): Int =
        appContext.getColor(
            if (selected || enabled) {
                CradleColorRes.conhub_item_enabled
            } else {
                CradleColorRes.conhub_item_disabled
            }
        )

    private fun getStatusTypeface(bold: Boolean): Typeface? =
        ResourcesCompat.getFont(
            appContext,
            if (bold) {
                CradleFontRes.bold
            } else {
                CradleFontRes.regular
            }
        )

    /**
     * A non-blank chargingPower wins over battery data. A null battery becomes Int.MIN_VALUE, so
     * it falls to the hidden case just like zero.
     */
    private fun ConHubDeviceViewHolder.bindDeviceName(item: ConHubDeviceItem) {
        val batteryLevel = item.batteryPercentage ?: Int.MIN_VALUE
        var visible = true
        when {
            !item.chargingPower.isBlank() -> {
                binding.conhubItem.statusIcon.setImageResource(
                    if (item.type == ConHubFacade.getCradleTypeId()) { CradleDrawableRes.charging_cradle } else { CradleDrawableRes.charging }
                )
                binding.conhubItem.subtitleText.setText(item.chargingPower)
            }
            batteryLevel > 0 -> {
                binding.conhubItem.statusIcon.setImageResource(signalIconFor(batteryLevel))
                binding.conhubItem.subtitleText.setText(formatBatteryLevel(batteryLevel))
            }
            else -> {
                visible = false
            }
        }

        // GONE when selection is off removes the views from layout, while INVISIBLE for missing
        // data keeps their space.
        binding.conhubItem.statusIcon.visibility = when {
            !selectionEnabled -> View.GONE
            !visible -> View.INVISIBLE
            else -> View.VISIBLE
        }

        binding.conhubItem.subtitleText.visibility = when {
            !selectionEnabled -> View.GONE
            !visible -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    /**
     * The status text is bold only for a selected row that is not connecting, and one color tints
     * both icons and all three texts.
     */
    private fun ConHubDeviceViewHolder.bindStatusColors(selected: Boolean, enabled: Boolean, connecting: Boolean) {
        binding.conhubItem.container.background = getStatusIcon(selected)
        binding.conhubItem.nameText.typeface = getStatusTypeface(selected)
        binding.conhubItem.statusText.typeface = getStatusTypeface(selected && !connecting)

        val color = getStatusColor(selected, enabled)
        binding.conhubItem.typeIcon.setColorFilter(color)
        binding.conhubItem.statusIcon.setColorFilter(color)
        binding.conhubItem.nameText.setTextColor(color)
        binding.conhubItem.subtitleText.setTextColor(color)
        binding.conhubItem.statusText.setTextColor(color)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Both sub-layouts live in one inflated view and only one is shown per item, so a single view
     * type serves titles and devices.
     */
    override fun onBindViewHolder(holder: ConHubDeviceViewHolder, position: Int) {
        val item = items[position]
        holder.binding.conhubTitle.root.visibility = if (item.isTitle) View.VISIBLE else View.GONE
        holder.binding.conhubItem.root.visibility = if (item.isTitle) View.GONE else View.VISIBLE

        if (item.isTitle) {
            holder.binding.conhubTitle.titleText.text = item.name
        } else {
            holder.binding.conhubItem.nameText.text = item.name
            holder.binding.conhubItem.typeIcon.setImageDrawable(item.typeIconDrawable)
            with(holder) { bindDeviceName(item) }

            // Because this when is an expression, it must cover every ConHubDeviceStatus; a
            // connected device shows its current quick setting description instead of a status
            // string.
            val statusText = when (item.status) {
                ConHubDeviceStatus.PAIRED, ConHubDeviceStatus.SCANNED -> {
                    StringResources.getString(CradleResourceIds.conhub_status_not_connected)
                }
                ConHubDeviceStatus.CONNECTING -> {
                    StringResources.getString(CradleResourceIds.conhub_status_connecting)
                }
                ConHubDeviceStatus.CONNECTED -> {
                    item.currentQuickSettingDescription
                }
            }
            holder.binding.conhubItem.statusText.text = statusText
            holder.binding.conhubItem.statusText.visibility = if (selectionEnabled) View.VISIBLE else View.GONE

            // Neither icon is ever shown here: INVISIBLE keeps their space while selection is on,
            // and GONE drops it otherwise.
            holder.binding.conhubItem.detailsIcon.visibility = if (selectionEnabled) View.INVISIBLE else View.GONE
            holder.binding.conhubItem.expandIcon.visibility = if (selectionEnabled) View.INVISIBLE else View.GONE

            val selected = selectedPosition?.equals(position) ?: false
            holder.binding.conhubItem.selectedIcon.visibility = if (selectionEnabled) {
                if (selected) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            } else {
                View.GONE
            }

            with(holder) {
                val connecting = item.status == ConHubDeviceStatus.CONNECTING
                bindStatusColors(selected, selectionEnabled, connecting)
            }

            // The listener receives the position captured at this bind, which matches items only
            // as long as rows are rebound after list changes.
            holder.binding.conhubItem.root.setOnClickListener { onItemClickListener.onItemClick(position) }
        }

        // Applies pending data-binding changes now instead of on the next frame, so the row is
        // complete before it is measured.
        holder.binding.executePendingBindings()
    }

    /**
     * viewType is ignored because every row uses the same combined layout, and attachToParent is
     * false since RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConHubDeviceViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CradleConhubBinding.inflate(layoutInflater, parent, false)
        return ConHubDeviceViewHolder(binding)
    }

    class ConHubDeviceViewHolder(val binding: CradleConhubBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A fun interface, so a Kotlin lambda can be passed as the listener.
     */
    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}

/*
 * Represents one planned track in the activity list and turns it into a card view model. equals
 * and hashCode use the track id, the selection and highlight flags, the unit, both counts, the
 * positions and the distance text, so a change to any of them makes two instances differ.
 * buildSubtitle picks its text by the track's source: distance and duration for planned tracks, or
 * a pluralised occurrence count for imported ones. toCardViewModel collects the title, subtitle,
 * flags and distance text into a TrackCardViewModel and passes setter references to loadDistance
 * for the distance value and unit.
 */
package com.torvatec.connride.ui.activity.tabs.list.items

import android.content.Context
import com.torvatec.connride.PlannedTrackResources
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.tabs.list.viewholder.ViewHolderModels.TrackCardViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.DurationFormatter
import formatting.DistanceFormatter
import measurement.Distance2

class PlannedTrackItem(
    val plannedTrack: PlannedTrack,
    private val distanceUnit: DistanceUnit,
    val count : Int,
    val fallbackCount : Int,
    val onClick: (PlannedTrackItem, Int) -> Boolean,
    positions: Pair<GeoPosition, GeoPosition>?,
    label: Pair<String, DistanceUnit>?,
    private val id: Long = plannedTrack.id,
    private val viewType: Int = ListItem.defaultViewType(), ) :
    TrackListItem(  positions, label) {

    /**
     * These flags are set after construction and are read by equals, hashCode and toCardViewModel,
     * so changing either one changes the item's equality and hash.
     */
    var isSelected = false
    var isHighlighted = false

    /**
     * The onClick lambda and viewType are not compared, so two items that differ only in those
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PlannedTrackItem) return false
        return other.plannedTrack.id == plannedTrack.id
                && other.isSelected == this.isSelected
                && other.isHighlighted == this.isHighlighted
                && other.distanceUnit == this.distanceUnit
                && other.count == this.count
                && other.fallbackCount == this.fallbackCount
                && other.positions() == this.positions()
                && other.distanceText() == this.distanceText()

    }

    override fun stableId(): Long = id
    override fun itemViewType(): Int = viewType
    /**
     * Each term is a field's hash times 31, and the terms are summed. Int overflow wraps around.
     * Null positions or distance text add 0.
     */
    override fun hashCode(): Int {
        var result = stableId().hashCode() * 31
        result += count.hashCode() * 31
        result += fallbackCount.hashCode() * 31
        result += distanceUnit.hashCode() * 31;
        result += (positions()?.hashCode() ?: 0) * 31
        result += (isSelected.hashCode() * 31)
        result += (isHighlighted.hashCode() * 31)
        result += (distanceText()?.hashCode() ?: 0) * 31
        return result
    }

    override fun buildSubtitle(context: Context): String {
        // Duration and distance appear only when positive, otherwise each becomes an empty string.
        // For example, a PLANNED track with duration 0 and distance 0 yields " | ".
        val time = if (plannedTrack.duration > 0) DurationFormatter.formatDuration(plannedTrack.duration.toInt()) else ""
        val distance = if (plannedTrack.distance > 0)
            DistanceFormatter(context.resources).format(Distance2.of(plannedTrack.distance), distanceUnit) else ""

        // fall back to the second count when the first one is not set
        var occurrences = count
        // For example, count 0 with fallbackCount 3 gives 3, while count 2 gives 2 whatever
        // fallbackCount is.
        if (occurrences == 0) occurrences = fallbackCount
        // The when covers every Source value as an expression, so any new source needs a branch
        // here. The occurrence count is passed twice: once to choose the plural form and once as
        // the format argument.
        return when (plannedTrack.source) {
            PlannedTrack.Source.PLANNED -> "$distance | $time"
            PlannedTrack.Source.IMPORTED, PlannedTrack.Source.IMPORTED_FROM_API -> {
                context.resources.getQuantityString(
                    PlannedTrackResources.importedTrack,
                    occurrences,
                    occurrences
                )
            }
            PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> {
                context.resources.getQuantityString(
                    PlannedTrackResources.importedWaypoints,
                    occurrences,
                    occurrences
                )
            }
        }
    }


    fun toCardViewModel(context: Context, selectionModel: ActivityContentSelectionMode) =
        TrackCardViewModel().also {
            // Any mode other than NONE counts as selection mode.
            val isInSelectionMode = selectionModel != ActivityContentSelectionMode.NONE
            it.setPlannedTrack(plannedTrack)
            it.title().setOrPostValue(plannedTrack.name ?: "")
            it.setSubtitle(buildSubtitle(context))
            it.setSelectionModeActive(isInSelectionMode)
            it.setSelected(isSelected)
            it.setHighlighted(isHighlighted)
            // Only IMPORTED and IMPORTED_AS_WAYPOINTS set the imported flag.
            it.setImported(plannedTrack.source == PlannedTrack.Source.IMPORTED || plannedTrack.source == PlannedTrack.Source.IMPORTED_AS_WAYPOINTS)
            // The distance text is set only when present, and the visibility flag follows the same
            // null check.
            if (distanceText() != null) it.setDistanceText(distanceText()!!)
            it.setDistanceTextVisible(distanceText() != null)
            // loadDistance receives setter references, so whatever it produces is written into the
            // card's distance value and unit text.
            loadDistance(
                it.distanceValue()::setOrPostValue,
                it.distanceUnitText()::setOrPostValue
            )
        }
}

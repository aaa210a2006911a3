/*
 * Builds the row descriptions for places, planned tracks and recorded tracks, matches places
 * against a search, maps trip collection types to track sources and toggles a place's favorite.
 * Each description appends a title, bolds it if non-empty, adds a line break, then appends an
 * address, coordinates or a short date.
 */
package com.torvatec.connride.ui.more.profile

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.torvatec.connride.ColorRes
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.utils.CoordinateFormatter
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.utils.extensions.database.removeFromFavorites
import java.text.SimpleDateFormat
import java.util.logging.Logger

/** Logger for the profile collections. */
internal val logger: Logger = Logger.getLogger("ProfileCollectionsViewModel")

/** Returns the favorite icon tint for the favorite state. */
internal val Place.profileCollectionsItemFavoriteIconRes: Int
    get() = if (isFavorite) ColorRes.favoriteActive else ColorRes.favoriteInactive

/** Returns the correct text description for this item. */
internal val Place.description: Spannable
    get() {
        val text = SpannableStringBuilder()
        if (hasTitle()) {
            text.append(title)
            // Guards against an empty title so no bold span or blank first line is produced.
            if (text.isNotEmpty()) {
                applyBold(text)
                text.append("\n")
            }
        }

        if (hasCoordinates()) {
            // An address is preferred; formatted coordinates appear only for a place with neither
            // address nor title.
            address?.let { address ->
                text.append(address)
            } ?: run {
                if (!hasTitle()) text.append(CoordinateFormatter.format(latitude!!, longitude!!))
            }
        } else {
            // A place without coordinates is logged and described by its title alone, or by empty
            // text.
            logger.warning("Place without name or coordinates: $this")
        }

        return text
    }

/** Returns the correct text description for this item. */
internal val PlannedTrack.description: Spannable
    get() {
        val spannable = SpannableStringBuilder()
        title?.let {
            spannable.append(it)
        }
        if (spannable.isNotEmpty()) {
            applyBold(spannable)
            spannable.append("\n")
        }

        // The creation date uses the default locale's short date style.
        spannable.append(SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(created))
        return spannable
    }

/** Returns the correct text description for this item. */
internal val RecordedTrack.profileCollectionsItemDescription: Spannable
    get() {
        val text = SpannableStringBuilder()
        text.append(title)
        if (text.isNotEmpty()) {
            applyBold(text)
            text.append("\n")
        }

        text.append(SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(created))
        return text
    }

/** Emphasizes the key text of the spannable. */
private fun applyBold(text: Spannable) {
    // The span covers the whole current text, so it must be set before the newline and later text
    // are appended; SPAN_EXCLUSIVE_EXCLUSIVE keeps appended text from inheriting the bold.
    text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Whether this place matches the text search query. */
@SuppressLint("DefaultLocale")
internal fun Place.matchesSearch(searchText: String): Boolean {
    // A blank query matches every place; otherwise the query must appear, ignoring case, in the
    // address or title, and a null field counts as no match.
    return searchText.isBlank()
        || (this.address?.contains(searchText, true) ?: false)
        || (title?.contains(searchText, true) ?: false)
}

/** Returns the sources that match a trip CollectionType. */
internal fun getSourcesForCollection(
    collectionType: ProfileCollectionsFragment.CollectionType
): List<PlannedTrack.Source> = when (collectionType) {
    // Imported trips cover both imported forms; non-trip collection types throw
    // IllegalArgumentException.
    ProfileCollectionsFragment.CollectionType.IMPORTED_TRIPS -> listOf(
        PlannedTrack.Source.IMPORTED,
        PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
    )
    ProfileCollectionsFragment.CollectionType.PLANNED_TRIPS -> listOf(PlannedTrack.Source.PLANNED)
    else -> throw IllegalArgumentException("Not a trip collection type")
}

/** Updates the favorite state of an item. */
internal suspend fun ProfileCollectionsItemViewModel.updateFavorite(place: Place) {
    if (!place.isFavorite) {
        place.addToFavorites()
        // The tint is recomputed from the place after the change is written.
        swipeLeftIconTint.setValue(place.profileCollectionsItemFavoriteIconRes)
        actions?.showFavoriteToast(true)
    } else {
        place.removeFromFavorites()
        swipeLeftIconTint.setValue(place.profileCollectionsItemFavoriteIconRes)
        actions?.showFavoriteToast(false)
    }

    // The swipe closes in both branches; when actions is null, no toast or close happens.
    actions?.closeSwipe()
}

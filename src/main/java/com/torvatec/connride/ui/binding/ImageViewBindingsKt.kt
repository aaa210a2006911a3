/*
 * Binding helpers that fill ImageViews and a toolbar icon from nullable UI state. Most of them map
 * a status value to a drawable resource through when-branches: sync status picks the toolbar
 * navigation icon and whether it animates, map region state picks an icon and clickability, and
 * weather results pick weather icons. Marker bitmaps for labels and route stops come from
 * MarkerBitmaps. Photos and share images are loaded with Picasso with its memory cache turned off.
 * The functions share no state and can be called in any order.
 */
@file:JvmName("ImageViewBindingsKt")

package com.torvatec.connride.ui.binding

import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.torvatec.connride.Attrs
import com.torvatec.connride.Colors
import com.torvatec.connride.Drawables
import com.torvatec.connride.Fonts
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.SyncStatus
import com.torvatec.connride.model.WeatherItemType
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.util.MarkerBitmaps
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.share.CropPosition
import com.torvatec.connride.ui.share.CropTransformation
import com.torvatec.connride.ui.status.cards.TrackSummaryItem
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.extensions.android.resolveThemeAttribute
import com.torvatec.connride.utils.extensions.getWeatherDescriptionRes
import com.torvatec.connride.utils.extensions.getWeatherIconRes
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

/**
 * A null text leaves the current image in place. Otherwise the label is drawn in black onto the
 * text marker, with a vertical position factor of 0.4.
 */
fun setImageText(view: ImageView, text: String?) {
    if (text != null) {
        view.setImageBitmap(
            MarkerBitmaps.createMarkerBitmap(
                context = view.context,
                resId = Drawables.markerWithText,
                label = text,
                labelColor = ContextCompat.getColor(view.context, android.R.color.black),
                typefaceResId = Fonts.markerText,
                textVerticalPosition = 0.4f
            )
        )
    }
}

/**
 * Visible only when flag2 is exactly true and flag1 exactly false. For example, (false, true)
 * shows the view, while (null, true) or (true, true) hides it.
 */
fun setVisibilityByFlags(view: ImageView, flag1: Boolean?, flag2: Boolean?) {
    view.visibility = if (flag2 == true && flag1 == false) View.VISIBLE else View.GONE
}

/**
 * A null resId leaves the current image unchanged rather than clearing it.
 */
fun setImageResId(view: ImageView, resId: Int?) {
    resId?.let{
        view.setImageResource(it)
    }
}

fun setRaceStatsIcon(view: ImageView, graphType: GraphSelectorRaceStatsType?) {
    view.setImageResource(Drawables.raceStatsIcon)
}

/**
 * A logged-out user always gets the idle icon. Otherwise SYNCING, SYNC_PENDING and SYNC_ERROR each
 * have their own icon, and any other sync status, including null, gets idle. The icon is tinted by
 * whether the user is logged out.
 */
fun setNavigationIconForStatus(
    toolBar: CenteredToolbar,
    loginStatus: LoginStatusUseCase.LoginStatus?,
    syncStatus: SyncStatus?
) {
    var title: Drawable? = null
    // Only the syncing icon keeps animating
    var animate = true
    if (loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_OUT) {
        title = AppCompatResources.getDrawable(toolBar.context, Drawables.syncIdle)
        animate = false
    } else {
        when (syncStatus) {
            SyncStatus.SYNCING ->
                title = AppCompatResources.getDrawable(toolBar.context, Drawables.syncInProgress)
            SyncStatus.SYNC_PENDING -> {
                title = AppCompatResources.getDrawable(toolBar.context, Drawables.syncPending)
                animate = false
            }
            SyncStatus.SYNC_ERROR -> {
                title = AppCompatResources.getDrawable(toolBar.context, Drawables.syncError)
                animate = false
            }
            else -> {
                title = AppCompatResources.getDrawable(toolBar.context, Drawables.syncIdle)
                animate = false
            }
        }
    }
    // Null and NOT_AVAILABLE reach the else branch above, but this check clears the navigation
    // icon before any drawable is shown.
    if (loginStatus == LoginStatusUseCase.LoginStatus.NOT_AVAILABLE || loginStatus == null) {
        toolBar.navigationIcon = null
        return
    }

    val tint = if(loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_OUT) {
        ContextCompat.getColor(toolBar.context, Colors.loggedOutTint)
    } else {
        ContextCompat.getColor(toolBar.context, Colors.loggedInTint)
    }

    // If the drawable lookup returned null, the toolbar keeps whatever navigation icon it already
    // had.
    title ?: return
    toolBar.navigationIcon = title
    toolBar.navigationIcon!!.apply {
        setTint(tint)
        // Only AnimatedVectorDrawable icons are started or stopped. Other drawable types just
        // receive the tint.
        if (animate) (toolBar.navigationIcon as? AnimatedVectorDrawable)?.start()
        else (toolBar.navigationIcon as? AnimatedVectorDrawable)?.stop()
    }
}

/**
 * Returns without changes for a null region. Regions with subregions show the expand icon outside
 * edit mode. In edit mode they show installed when installed or uninstall failed, and download
 * otherwise. Leaf regions map their own state, and any unlisted state clears the image and
 * disables clicks.
 */
fun setMapRegionIcon(
    view: ImageView, state: MapRegion?, isEditing: Boolean?, isExpanded: Boolean?
) {
    state ?: return
    val (iconId, isClickable) = when {
        state.subRegions.isNotEmpty() -> when {
            isEditing == true -> {
                when (state.state) {
                    MapRegionState.INSTALLED,
                    MapRegionState.UNINSTALLATION_FAILED ->
                        Pair(Drawables.regionInstalled, false)
                    else ->
                        Pair(Drawables.regionDownload, true)
                }
            }
            else ->
                Pair(Drawables.regionExpand, true)
        }
        else -> when (state.state) {
            MapRegionState.NOT_INSTALLED,
            MapRegionState.INSTALLATION_FAILED ->
                Pair(Drawables.regionDownload, true)
            MapRegionState.INSTALLED,
            MapRegionState.UNINSTALLATION_FAILED ->
                Pair(Drawables.regionInstalled, false)
            MapRegionState.FETCHING,
            MapRegionState.UNINSTALLING ->
                Pair(Drawables.regionBusy, true)
            // An updatable region that is not expanded looks installed and is not clickable. For
            // example, isExpanded null gives regionInstalled and false.
            MapRegionState.UPDATABLE -> when {
                isExpanded == true -> Pair(Drawables.regionDownload, true)
                else -> Pair(Drawables.regionInstalled, false)
            }
            else ->
                Pair(null, false)
        }
    }

    if (iconId != null) {
        view.setImageResource(iconId)
    } else {
        view.setImageDrawable(null)
    }

    view.isClickable = isClickable
}

/**
 * Only installed or updatable and fetching or fetched states set an image. Any other state, or a
 * null region, leaves whatever image the view already had.
 */
fun setMapRegionStateIcon(
    view: ImageView, state: MapRegion?
) {
    state?.let {
        when (it.state) {
            MapRegionState.INSTALLED,
            MapRegionState.UPDATABLE ->
                view.setImageResource(Drawables.regionStateInstalled)
            MapRegionState.FETCHING,
            MapRegionState.FETCHED ->
                view.setImageResource(Drawables.regionBusy)
            else -> {
            }
        }
    }
}

fun setRaceStatsIconAlt(view: ImageView, graphType: GraphSelectorRaceStatsType?) {
    view.setImageResource(Drawables.raceStatsIconAlt)
}

/**
 * A null value counts as not selected.
 */
fun setSelectedState(imageView: ImageView, selected: Boolean?) {
    imageView.isSelected = selected == true
}

/**
 * Null and empty text both use GONE, so the view also gives up its layout space.
 */
fun setVisibleIfNotEmpty(view: ImageView, text: String?) {
    when {
        text != null && text.isNotEmpty() -> view.visibility = View.VISIBLE
        else -> view.visibility = View.GONE
    }
}

fun setDrawable(view: ImageView, drawable: Drawable?) {
    view.setImageDrawable(drawable)
}

/**
 * Only an exact true tints with the theme's highlight attribute. False and null both apply a
 * transparent color filter.
 */
fun ImageView.setTintForFlag(recommended: Boolean?) {
    val color = when (recommended == true) {
        true -> context.resolveThemeAttribute(Attrs.highlightColor)
        false -> Color.TRANSPARENT
    }
    setColorFilter(color)
}

/**
 * colorRes is a color resource id resolved through ContextCompat. A null id applies a transparent
 * filter.
 */
fun ImageView.setColorFilterRes(colorRes: Int?) {
    setColorFilter(colorRes?.let { ContextCompat.getColor(context, it) } ?: Color.TRANSPARENT)
}

/**
 * preLinkDrawable, when present, serves as both the placeholder and the error image. The result is
 * fitted and center-cropped into this view.
 */
fun ImageView.loadImage(
    track: RecordedTrack?, preLinkUri: TrackSummaryItem?, preLinkDrawable: Drawable?
) {
    // A non-null track takes precedence and loads Uri.EMPTY. The summary item's trip image uri is
    // used only when there is no track.
    val builder = (track?.let { Uri.EMPTY } ?: preLinkUri?.tripImageUri).let {
        Picasso.get().load(it)
    }.apply {
        // Memory caching is turned off for reading and storing, so each bind loads the image again
        // instead of showing a cached bitmap.
        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        preLinkDrawable?.let {
            placeholder(it)
            error(it)
        }
        fit()
        centerCrop()
    }
    builder.into(this)
}

/**
 * isFirst is checked before isLast, so a stop with both flags set gets the first-stop marker.
 * Intermediate stops show a 1-based label: index 2 is drawn as "3", and a negative index shows an
 * ellipsis.
 */
fun setStopIndexBitmap(
    view: ImageView,
    index: Int,
    isFirst: Boolean,
    isLast: Boolean
) {
    view.setImageBitmap(
        when {
            isFirst -> MarkerBitmaps.createMarkerBitmap(
                context = view.context, resId = Drawables.stopFirst
            )
            isLast -> MarkerBitmaps.createMarkerBitmap(
                context = view.context, resId = Drawables.stopLast
            )
            else -> MarkerBitmaps.createMarkerBitmap(
                context = view.context,
                resId = Drawables.stopIntermediate,
                label = when {
                    index >= 0 -> (index + 1).toString()
                    else -> "⋯"
                },
                labelColor = ContextCompat.getColor(view.context, Colors.stopIndexText),
                typefaceResId = Fonts.markerText
            )
        }
    )
}

fun setWeatherIcon(imageView: ImageView, item: WeatherItemType?) {
    // A null weather type falls back to the UNKNOWN type's icon.
    imageView.setImageResource(item?.let { it.getWeatherIconRes() } ?: WeatherItemType.UNKNOWN.getWeatherIconRes())
}

/**
 * Success delegates to setWeatherItemIcon with the reported weather type. Failure and Unavailable
 * share one icon, and null falls to the default icon.
 */
fun setWeatherStateIcon(imageView: ImageView, item: WeatherResult?) {
    when(item) {
        is WeatherResult.Success -> setWeatherItemIcon(imageView, item.data.weatherType)
        is WeatherResult.Failure,
        is WeatherResult.Unavailable -> imageView.setImageResource(Drawables.weatherUnavailable)
        else -> imageView.setImageResource(Drawables.weatherDefault)
    }
}

fun setWeatherItemIcon(imageView: ImageView, item: WeatherItemType?) {
    // A null type falls back to the UNKNOWN type's resource.
    imageView.setImageResource(
        item?.let { it.getWeatherDescriptionRes() } ?: (
            WeatherItemType.UNKNOWN
        ).getWeatherDescriptionRes()
    )
}

/**
 * With a crop position, the image is loaded through CropTransformation for that position. Without
 * one, it falls back to reloadImage, which fits and center-crops instead.
 */
fun loadShareImage(view: ImageView, image: Uri?, position: CropPosition?) {
    position?.let {
        Picasso.get().load(image)
            .apply {
                memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                transform(CropTransformation(it))
                into(view)
            }
    } ?: run {
        view.reloadImage(image)
    }
}

fun loadShareImageFromEntity(view: ImageView, image: RecordedTrackImage?, position: CropPosition?) {
    // A null image entity yields a null uri, which is passed on unchanged.
    val imageUri = image?.uri
    loadShareImage(view, imageUri, position)
}

fun ImageView.reloadImage(
    image: Uri?
) {
    Picasso.get().load(image).apply {
        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        // The view's current drawable is the placeholder, so the previous image stays visible
        // while the new one loads.
        placeholder(drawable)
        fit()
        centerCrop()
    }.into(this)
}

/**
 * A null id leaves the image unchanged. A frame animation (AnimationDrawable) is started as soon
 * as it is set, while any other drawable is only displayed.
 */
fun setAnimatedDrawable(imageView: ImageView, id: Int?) {
    id ?: return
    val animation = ContextCompat.getDrawable(imageView.context, id)
    imageView.setImageDrawable(animation)
    (animation as? AnimationDrawable)?.start()
}

/*
 * Binds a RecordedTripCardModel to a trip card layout and keeps the card in step with the model's
 * LiveData. bind detaches this holder's observers from the previous model before binding the new
 * one. It wires the click handlers only for a trip that is still recording. The picture is
 * observed through the binding's lifecycle owner and loaded with Picasso only when its URI
 * changes. The downloaded flag is observed forever while the model is active, and when true, the
 * track points are loaded in the given scope unless the same trip state is already drawn.
 */
package com.torvatec.connride.ui.activity.tabs.list.viewholder

import android.net.Uri
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.event.EventType
import com.torvatec.connride.ui.activity.TripListMapper
import com.torvatec.connride.ui.tripcards.TripCardModel
import com.torvatec.connride.ui.tripcards.TripCardSupervisor
import com.torvatec.connride.ui.tripcards.TripCardViewHolder
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import n1.EventBus
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import x4.RecordedTrack
import x4.RecordedTrackPictureEntity

class RecordedTripCardViewHolder(
    private val viewModelScope: CoroutineScope,
    binding: RecordedTripCardBinding,
    supervisor: TripCardSupervisor
) : TripCardViewHolder(binding, supervisor), KoinComponent {
    /**
     * Tapping the card marks it busy, the left button clears busy, and the right button clears
     * busy and posts a stop-recording event.
     */
    private fun bindButtons() {
        setOnClickListener(::onSelectionStarted)
        binding.buttons.buttonsBar.apply {
            setOnLeftButtonClickListener(::onLeftButtonClick)
            setOnRightButtonClickListener(::onStopRecordingClick)
        }
    }

    private fun onSelectionStarted(@Suppress("UNUSED_PARAMETER") view: View) {
        setBusy(busy = true)
    }

    private fun onLeftButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setBusy(busy = false)
    }

    private fun onStopRecordingClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setBusy(busy = false)
        EventBus.post(EventType.EVENT_TYPE_STOP_RECORDING)
    }

    /**
     * Writes the flag into the model, rebinds, blocks card clicks while busy and calls
     * executePendingBindings so the change shows immediately.
     */
    private fun setBusy(busy: Boolean) {
        model?.isBusy = busy
        binding.setCardModel(model)

        binding.run {
            cardContainer.isClickable = !busy
            executePendingBindings()
        }
    }

    /**
     * Resolved through Koin when the holder is constructed.
     */
    private val tripRepository: DisplayRecordedTracksUseCase = get()

    /**
     * Kept as fields so the very same instances can be removed from the old model's LiveData in
     * bind.
     */
    private val imageObserver = Observer<RecordedTrackPictureEntity?> { loadImage(binding, it) }
    private val downloadedObserver = Observer<Boolean> { onDownloadedChanged(binding, it) }

    /**
     * The trip whose points were last sent to the track view, used to skip redundant reloads.
     */
    private var boundTrip: RecordedTrack? = null
    private var trackPointsJob: Job? = null

    /**
     * Starts null, so a null picture on a fresh holder loads nothing.
     */
    private var imageUri: Uri? = null
    private var trip: RecordedTrack? = null

    override fun bind(lifecycleOwner: LifecycleOwner, cardViewModel: RecordedTripCardModel) {
        // Must run before the model is replaced, or the old model's LiveData would keep updating
        // this holder.
        model?.apply {
            picture?.removeObserver(imageObserver)
            downloaded?.removeObserver(downloadedObserver)
        }

        trip = cardViewModel.trip
        super.bindModel(lifecycleOwner, cardViewModel)

        // Buttons are wired only when the trip has no endTime, including when trip is null.
        if (trip?.endTime == null)
            bindButtons()
    }

    override fun observeLifecycle() {
        binding.lifecycleOwner?.also { lifecycleOwner ->
            model?.picture?.observe(lifecycleOwner, imageObserver)
        }
    }

    override fun observeDownloadedIfActive() {
        // observeForever is not tied to a lifecycle; the next bind removes it.
        model?.apply { if (isActive) downloaded?.observeForever(downloadedObserver) }
    }

    private fun loadImage(binding: RecordedTripCardBinding, p: RecordedTrackPictureEntity?) {
        val uri = p?.uri
        if (imageUri != uri) {
            imageUri = uri

            // The memory policies make Picasso neither read from nor store into its memory cache
            // for this request.
            Picasso.get()
                .load(uri)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .m(AppDrawables.trip_image_placeholder)
                .e(AppDrawables.trip_image_placeholder)
                .g()
                .a()
                .into(binding.cardContent.tripImage)
        }
    }

    /**
     * Does nothing unless the model is a RecordedTripCardModel with a trip and downloaded is true.
     */
    private fun onDownloadedChanged(binding: RecordedTripCardBinding, downloaded: Boolean) {
        val model = recordedTripCardModel() ?: return
        if (!downloaded)
            return

        val trip = model.trip ?: return
        // If binding already bound this instance, then we don't need to reset the track-points
        val boundTrip = boundTrip
        // Any difference forces a reload; for example, a recording trip whose pointCount grows
        // from 120 to 130 is redrawn.
        if (boundTrip == null || boundTrip.startTime != trip.startTime || boundTrip.duration != trip.duration ||
            boundTrip.endTime != trip.endTime || boundTrip.id != trip.id || boundTrip.updatedAt != trip.updatedAt ||
            boundTrip.pointCount != trip.pointCount
        ) {
            // Cleared first, so the previous trip's line is not shown while the new points load.
            binding.cardContent.trackView.setTrip { emptyList() }
            // The previous load is cancelled so it cannot draw over this one.
            trackPointsJob?.cancel()
            trackPointsJob = viewModelScope.launch {
                val trackPoints = tripRepository.getTrackPoints(trip.id)
                if (!isActive || recordedTripCardModel()?.trip !== trip) return@launch
                binding.cardContent.trackView.setTrip {
                    TripListMapper.mapTrackPoints(trackPoints)
                }
            }

            // Set before the coroutine finishes, so a repeated true for the same trip state does
            // not start a second load.
            this.boundTrip = trip
        }
    }

    private fun recordedTripCardModel() = model as? RecordedTripCardModel

    /**
     * Adds the recorded trip to the base card model and turns on favourites support.
     */
    class RecordedTripCardModel : TripCardModel(
        hasFavorites = true
    ) {
        var trip: RecordedTrack? = null
    }
}

/*
 * Shows one recorded trip as a card whose image and outline follow the LiveData of the bound view
 * model. bindTrip detaches this holder's observers from the previous view model, keeps the new
 * trip and calls the base bind; the bindTexts and bindButtons overrides attach the image and
 * download-state observers. Image loads are skipped when the uri is unchanged. Outline points are
 * fetched in viewModelScope and dropped if another trip was requested meanwhile. A trip without a
 * finished value also gets a confirm bar whose right button publishes a stop-recording event.
 */
package com.torvatec.connride.ui.activity.tabs.recorded

import android.net.Uri

import androidx.lifecycle.Observer

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.activity.RecordedTrackSegmentMapper
import com.torvatec.connride.ui.tripcards.TripCardSupervisor
import com.torvatec.connride.ui.tripcards.TripCardViewHolder
import com.torvatec.connride.ui.tripcards.TripCardViewModel
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.java.standalone.KoinJavaComponent

class RecordedTripCardViewHolder(
    private val viewModelScope: CoroutineScope,
    binding: RecordedTripCardBinding,
    supervisor: TripCardSupervisor
) : TripCardViewHolder<RecordedTripCardViewHolder.RecordedTripCardViewModel>(
    binding,
    supervisor
) {

    /**
     * Resolved from Koin once per holder, when the holder is constructed.
     */
    private val tracksUseCase: DisplayRecordedTracksUseCase =
        KoinJavaComponent.get(DisplayRecordedTracksUseCase::class.java)
    override var cardViewModel: RecordedTripCardViewModel = RecordedTripCardViewModel()

    override fun bindCardFields(viewModel: RecordedTripCardViewModel) {
        cardViewModel = viewModel
    }
    /**
     * Starts as null, so a first image with a null uri loads nothing and leaves the view as it
     * was.
     */
    private var lastImageUri: Uri? = null
    private var trip: RecordedTrack? = null
    /**
     * The trip whose outline was last requested; it is compared field by field before a load and
     * by identity after one.
     */
    private var downloadedTrip: RecordedTrack? = null

    // Reloads the trip image only when its uri changed
    private val tripObserver = Observer<RecordedTrackImage?> { trip ->
        val previousImageUri = lastImageUri
        val currentImageUri = trip?.uri

        if (previousImageUri != currentImageUri) {
            lastImageUri = currentImageUri

            Picasso.get().load(currentImageUri).apply {
                // Picasso neither reads nor writes its memory cache for this load, so each uri
                // change fetches the image again.
                memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                error(DrawableRes.tripImagePlaceholder)
                placeholder(DrawableRes.tripImagePlaceholder)
                fit()
                centerCrop()
                into(binding.contentLayout.tripImage)
            }
        }
    }

    // Loads the trip outline once the card is visible and the shown trip differs from the last loaded one
    private val downloadStateObserver = Observer<Boolean?> { visibility ->
        if (visibility == true) {
            cardViewModel.trip?.run {
                val currentDownloadedTrip = downloadedTrip
                // A new instance with equal fields counts as the same trip and is not reloaded,
                // while a change such as lengthInMeters going from 1000 to 1200 starts a reload.
                if (currentDownloadedTrip == null ||
                    currentDownloadedTrip.let {
                        it.bikeId != bikeId ||
                                it.created != created ||
                                it.finished != finished ||
                                it.id != id ||
                                it.lengthInMeters != lengthInMeters ||
                                it.durationInSeconds != durationInSeconds
                    }
                ) {
                    // Clears the outline first so the previous trip's shape is not left showing
                    // while the new points load.
                    binding.contentLayout.tripOutline.setTrip {
                        emptyList()
                    }

                    downloadedTrip = this
                    val requestedTrip = this

                    viewModelScope.launch {
                        val trackPoints = tracksUseCase.loadTrackPoints(id)
                        // If the card was given another trip during the load, downloadedTrip now
                        // refers to that one, so these stale points are discarded.
                        if (downloadedTrip === requestedTrip) {
                            binding.contentLayout.tripOutline.setTrip {
                                RecordedTrackSegmentMapper.toSegments(trackPoints)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * While the stop-recording view is shown the card itself is not clickable;
     * executePendingBindings applies the change at once.
     */
    private fun setSelectionMode(isSelected: Boolean) {
        cardViewModel.isStopRecordingViewVisible = isSelected
        binding.setViewModel(cardViewModel)
        binding.tripCardView.isClickable = !isSelected
        binding.executePendingBindings()
    }

    private fun setupClickListeners() {
        setOnActionClickListener { setSelectionMode(true) }

        binding.stopRecordingLayout.buttonsBar.run {
            setOnLeftButtonClickListener { setSelectionMode(false) }

            setOnRightButtonClickListener {
                setSelectionMode(false)
                EventBus.publish(EventType.EVENT_TYPE_STOP_RECORDING)
            }
        }
    }

    override fun bindTexts() {
        // Without a lifecycle owner no image observer is registered, and the image does not
        // update.
        binding.lifecycleOwner?.let { owner ->
            cardViewModel.recordedTrackImage.observe(owner, tripObserver)
        }
    }

    override fun bindButtons() {
        if (cardViewModel.isTripOutlineVisible) {
            // Stays registered regardless of lifecycle until bindTrip removes it from this view
            // model.
            cardViewModel.isDownloaded.observeForever(downloadStateObserver)
        }
    }

    /**
     * Observers are removed while this.cardViewModel still holds the previously bound model,
     * before super.bind runs.
     */
    fun bindTrip(cardViewModel: RecordedTripCardViewModel) {
        this.cardViewModel.recordedTrackImage.run {
            removeObserver(tripObserver)
        }

        this.cardViewModel.isDownloaded.run {
            removeObserver(downloadStateObserver)
        }

        trip = cardViewModel.trip

        super.bind(cardViewModel)

        // A null finished value marks a trip that is still being recorded; only such cards get the
        // stop listeners.
        if (trip?.finished == null) {
            setupClickListeners()
        }
    }

    /**
     * Turns the outline on, so bindButtons registers the download-state observer.
     */
    class RecordedTripCardViewModel : TripCardViewModel(
        isTripOutlineVisible = true
    ) {
        var trip: RecordedTrack? = null
    }
}

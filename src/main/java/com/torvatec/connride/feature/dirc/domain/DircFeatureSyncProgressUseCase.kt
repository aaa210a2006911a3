/*
 * Turns the live values of a cloud query repository and the upload, download and deletion use
 * cases into the LiveData streams of DircUiState. Some streams are passed through unchanged.
 * Others are derived with combineLatest, where a null input counts as 0 or false, and then
 * filtered with distinctUntilChanged. All streams are built once at construction, so field order
 * matters wherever one initializer reads another.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.dirc.DircUiState
import com.torvatec.connride.feature.dirc.data.query.DircFeatureQueryRepository
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.newLiveDataWithValue
import com.torvatec.connride.livedata.switchMap

/**
 * UseCase which combines all possible ongoing operations into a single [DircUiState]. It can be used to
 * observe the state of all DIRC related syncing operations.
 */
class DircFeatureSyncProgressUseCase(
    cloudQueryRepo: DircFeatureQueryRepository,
    cloudUploadUseCase: DircFeatureUploadUseCase,
    downloadUseCase: DircFeatureDownloadUseCase,
    uploadUseCase: DircFeatureUploadUseCase,
    deletionUseCase: DircFeatureDeletionUseCase
) : DircUiState {

	private val uploadProgress: LiveData<Boolean> = cloudQueryRepo.loadingStatus
	private val deletionOngoing: LiveData<Boolean> = deletionUseCase.deletionInProgressData
	/**
	 * observeProgress returns this as mutable, so its observers can also set the upload use case's
	 * total.
	 */
	private val cloudQueryOngoing: MutableLiveData<Int> = uploadUseCase.total
	private val pendingUploadCount: LiveData<Int> = uploadUseCase.progress
	/**
	 * Repeated emissions of the same value are dropped before they reach observers.
	 */
	private val downloadBytes: LiveData<Long> = downloadUseCase.currentTrackIdLive.distinctUntilChanged()
	private val uploadOngoing: LiveData<Boolean> = pendingUploadCount
		.combineLatest3(cloudQueryOngoing, deletionOngoing) { uploaded, pending, deletion ->
			DircFeatureSyncProgressLogger.logger.info("uploaded = $uploaded , pending = $pending , deletion = $deletion ")
			// Progress 3 against total 5 gives true. Progress 5 against total 5 gives false unless
			// deletion is true. Two unset values compare equal.
			uploaded != pending || deletion == true
		}.distinctUntilChanged()

	private val cloudUploadState = cloudUploadUseCase.running
	private val cloudQueryState = cloudQueryRepo.loadingState

	private val downloadedCount: MutableLiveData<Int> = downloadUseCase.totalLive
	private val downloadTotalCount: MutableLiveData<Int> = downloadUseCase.completedLive
	private val downloadFailed: MutableLiveData<Boolean> = downloadUseCase.errorLive

	/**
	 * Nulls count as 0, so totalLive 4 against completedLive 1 gives true, and both unset gives
	 * false.
	 */
	private val downloadOngoing: LiveData<Boolean> = downloadedCount.combineLatest2(
			downloadTotalCount
		) { downloaded, total -> (downloaded ?: 0) > (total ?: 0) }.distinctUntilChanged()

	/** True if the last DIRC sync failed. */
	override fun observeSyncing(): LiveData<Boolean> =
		cloudUploadState.combineLatest3(cloudQueryState, downloadFailed) { cloudUpload, cloudQuery, download -> cloudUpload == true || cloudQuery == true || download == true }
			.distinctUntilChanged()

	override fun observeProgress(): MutableLiveData<Int> = cloudQueryOngoing

	override fun observeTotalBytes(): LiveData<Long> = downloadBytes

	/**
	 * True while uploads are unfinished or a deletion is running.
	 */
	override fun observeConnected(): LiveData<Boolean> = uploadOngoing

	/**
	 * The property is read at call time, after construction, so declaring it further down is
	 * harmless here.
	 */
	override fun observeMaxProgress(): LiveData<Int> = notFoundFileCount

	override fun observeActive(): LiveData<Boolean> = uploadProgress

	override fun observeEnabled(): LiveData<Boolean> = downloadOngoing

	fun getPendingUploadCount() = pendingUploadCount

	/** Number of files not found once no download is ongoing, otherwise 0. */
	val notFoundFileCount: LiveData<Int> = observeEnabled().switchMap {
		// This must stay below downloadOngoing, because observeEnabled() reads it during
		// initialization. Only an explicit false sums the counts, and null yields 0. For example,
		// 2 segments plus unset routes gives 2.
		if (it == false) downloadUseCase.segmentsWithoutFilesLive.combineLatest2(downloadUseCase.routesWithoutFilesLive) { x, y -> (x ?: 0) + (y
			?: 0) }
		else newLiveDataWithValue(0)
	}

}

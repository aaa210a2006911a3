/*
 * Runs the V2B mapping as a WorkManager job. createRequest packs the VIN and secondary flag into
 * input data, and doWork reads them back and runs five steps in a fixed chain: bike connection,
 * precondition, token request, token transfer and mapping confirmation. The chain stops at the
 * first step that returns false. Each step rewrites the shared MappingState and calls
 * updateProgress, which publishes the state as JSON progress and, once the overall status is
 * final, swaps the establishing toast for a success or failure toast. Later steps read values
 * stored by earlier ones, such as the token, so the order must be kept. Its dependencies come
 * lazily from Koin; the repository and the VIN are internal so that MappingStatusFetcher, in the
 * same module, can poll through this worker.
 */
package com.torvatec.connride.feature.v2b.data

import android.content.Context
import android.content.res.Resources
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.domain.v2b.GetV2bStateUseCase
import com.torvatec.connride.domain.v2b.V2BState
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.MappingEntryPoint
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.v2b.domain.status
import com.torvatec.connride.feature.v2b.domain.toMappingFinishedState
import com.torvatec.connride.feature.v2b.domain.value
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.ui.MainRouter
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType
import com.torvatec.connride.utils.extensions.loggerFor
import com.torvatec.motorrad.backendcommunication.models.v2b.Status
import com.google.gson.Gson
import java.time.Duration
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Worker that runs the V2B mapping steps and reports their progress.
 * Dependencies are injected lazily through [KoinComponent].
 */
class SubscribeMappingWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters),
  KoinComponent {

  private val logger by loggerFor("SubscribeMappingWorker")

  internal val repository: V2BRepository by inject()
  private val settingsRepository: V2BFeatureSettingsRepository by inject()
  private val toastService: ToastMessageService by inject()
  private val resources: Resources by inject()
  private val loginStatusUseCase: LoginStatusUseCase by inject()
  private val bikeRepository: IBikeRepository by inject()
  private val v2BStateSource: GetV2bStateUseCase by inject()
  private val navigator: MainRouter by inject()

  private val gson = Gson()

  /**
   * Defaults to an empty string when the input lacks the VIN, and every repository call receives
   * this value unchanged.
   */
  internal var vin: String = ""
    private set
  private var isSecondary: Boolean = false
  /**
   * Assigned in doWork before the first updateProgress call, so a step method called earlier would
   * throw UninitializedPropertyAccessException.
   */
  private lateinit var mappingState: MappingState
  private lateinit var v2BState: V2BState

  override suspend fun doWork(): Result {
    // The key must match the one written in createRequest, or the VIN silently becomes empty.
    vin = inputData.getString("param_vin") ?: ""

    // first() takes the current emission of the state flow, which is used only for the start
    // analytics event.
    v2BState = v2BStateSource().first()
    AnalyticsMessage.trackMappingStarted(
        v2BState.eSim(),
        v2BState.deviceStatus(),
        v2BState.deviceVendor(),
    )
    val timeOfMappingStart = LocalDateTime.now()
    isSecondary = inputData.getBoolean("param_is_secondary", false)
    // The toast appears before any step runs, and its action opens the features screen, so the
    // user can follow progress while the job runs.
    showEstablishingToastWithAction()
    // mappingFinishedState starts at the BIKE_NOT_CONNECTED code "1", so a failure that never
    // overwrites it reports that code to analytics.
    mappingState = MappingState(isSecondary = isSecondary, vin = vin, status = MappingStatus.ON_GOING)
    updateProgress()

    return try {
      // The && chain short-circuits. For example, if requestToken returns false, isTokenSent and
      // isMapped never run and the else branch reports the code stored by requestToken.
      if (checkConnection() && checkPrecondition() && requestToken() && isTokenSent() && isMapped()) {
        trackMappingFinished(startedAt = timeOfMappingStart)
        mappingState = mappingState.copy(status = MappingStatus.SUCCESS)
        // updateProgress returns the Data it published, so the final progress JSON also becomes
        // the work result's output data.
        Result.success(updateProgress())
      } else {
        // The token is left out of the logged state
        logger.severe("Mapping failed: ${mappingState.copy(token = "")}")
        trackMappingFinished(startedAt = timeOfMappingStart)
        mappingState = mappingState.copy(status = MappingStatus.FAILED)
        Result.failure(updateProgress())
      }
    } catch (e: Exception) {
      // Any exception from a step lands here and is reported like an ordinary failure, with
      // whatever finished-state code was last stored.
      logger.severe("Mapping failed because of error: ${e.message}")
      trackMappingFinished(startedAt = timeOfMappingStart)
      mappingState = mappingState.copy(status = MappingStatus.FAILED)
      Result.failure(updateProgress())
    }
  }

  /**
   * Login is checked before the bike. A null bike (no bike known for the VIN) is not treated as
   * disconnected and passes this step.
   */
  private suspend fun checkConnection(): Boolean {
    val connectedBike = bikeRepository.getBikeByVin(vin)
    delay(200)
    return if (!loginStatusUseCase.isLoggedIn()) {
      mappingState = mappingState.copy(mappingFinishedState = MappingFinishedState.NOT_LOGGED_IN.code)
      updateProgress()
      false
    } else if
        (connectedBike != null && !(IccInfo.isConnected && IccInfo.bike?.id == connectedBike.id)) {
      mappingState = mappingState.copy(
          isConnected = false,
          mappingFinishedState = MappingFinishedState.BIKE_NOT_CONNECTED.code,
      )
      updateProgress()
      false
    } else {
      mappingState = mappingState.copy(isConnected = true)
      updateProgress()
      true
    }
  }

  private suspend fun checkPrecondition(): Boolean {
    mappingState = mappingState.copy(stage = MappingStage.CHECKING_PRECONDITION)
    updateProgress()
    val preconditionResult = repository.checkPrecondition(vin, isSecondary)
    val preconditionCheckResult = preconditionResult.getOrNull()
    // A failed call or a missing status both count as "MAPPING_IMPOSSIBLE", so this step passes
    // only on a real non-impossible status or when the check is skipped.
    val preconditionCheckStatus = preconditionCheckResult?.status() ?: "MAPPING_IMPOSSIBLE"
    // When the skip flag is set, the step passes whatever the precondition result was.
    return if (repository.isPreconditionCheckSkipped() || preconditionCheckStatus != "MAPPING_IMPOSSIBLE") {
      mappingState = mappingState.copy(preconditionCheck = true)
      updateProgress()
      true
    } else {
      // The error text prefers the exception message, then the status string, then an empty
      // string.
      val preconditionError = preconditionResult.exceptionOrNull()?.localizedMessage
          ?: preconditionCheckResult?.status()
          ?: ""
      mappingState = mappingState.copy(
          preconditionCheck = false,
          preconditionError = preconditionError,
          mappingFinishedState = preconditionCheckResult.toMappingFinishedState(),
      )
      updateProgress()
      false
    }
  }

  private suspend fun requestToken(): Boolean {
    delay(500)

    mappingState = mappingState.copy(stage = MappingStage.REQUESTING_TOKEN)
    updateProgress()
    val tokenResult = repository.requestToken(vin, isSecondary)
    return if (tokenResult.isSuccess) {
      logger.info("Received token")
      // A successful result with no token value still passes, leaving the token as an empty string
      // for the transfer step.
      val token = tokenResult.getOrNull()?.value() ?: ""
      mappingState = mappingState.copy(token = token)
      updateProgress()
      true
    } else {
      mappingState = mappingState.copy(
          token_error = tokenResult.exceptionOrNull()?.localizedMessage ?: "",
          mappingFinishedState = MappingFinishedState.TOKEN_TRANSFER_FAILED.code,
      )
      updateProgress()
      false
    }
  }

  private suspend fun isTokenSent(): Boolean {
    delay(500)
    mappingState = mappingState.copy(stage = MappingStage.SENDING_TOKEN_TO_VEHICLE)
    updateProgress()
    // Sends the token that requestToken stored in mappingState.
    val result = repository.setTokenToBike(mappingState.token)

    // The skip flag makes the step pass even if the transfer failed. tokenWasSend is true in both
    // branches, so only tokenWasSendStatus tells the outcome.
    return if ((repository.isTokenTransferCheckSkipped() || result.isSuccess)) {
      mappingState = mappingState.copy(tokenWasSend = true, tokenWasSendStatus = MappingStatus.SUCCESS)
      updateProgress()
      true
    } else {
      mappingState = mappingState.copy(
          tokenWasSend = true,
          tokenWasSendStatus = MappingStatus.FAILED,
          mappingFinishedState = MappingFinishedState.TOKEN_TRANSFER_FAILED.code,
      )
      updateProgress()
      false
    }
  }

  private suspend fun isMapped(): Boolean {
    delay(500)
    mappingState = mappingState.copy(stage = MappingStage.CHECKING_MAPPING_STATUS)
    updateProgress()
    // The skip path marks the mapping confirmed and completed without querying the repository for
    // a status.
    if (repository.isMappingCheckSkipped()) {
      mappingState = mappingState.copy(stage = MappingStage.COMPLETE)
      updateProgress()
      delay(2000)
      mappingState = mappingState.copy(
          mappingStatus = "confirmed",
          mappingFinishedState = MappingFinishedState.SUCCESS.code,
      )
      updateProgress()
      settingsRepository.setMappingCompleted(true)
      return true
    }

    // Stays at time out unless the status check reports another finished state
    val state = Ref.ObjectRef<String>().apply { element = MappingFinishedState.MAPPING_TIME_OUT.code }
    // Waits at most 30 seconds. On timeout withTimeoutOrNull yields null, which becomes
    // Status.UNKNOWN, and state keeps "4" unless the fetcher has already replaced it, for example
    // with "5".
    val result = withTimeoutOrNull(30_000L) {
      MappingStatusFetcher(this@SubscribeMappingWorker, state).fetch()
    } ?: Status.UNKNOWN
    // Only CONFIRMED counts as mapped. Any other status is stored as text such as "$result,
    // failed", together with the last reported finished code.
    return when (result) {
      Status.CONFIRMED -> {
        mappingState = mappingState.copy(stage = MappingStage.COMPLETE)
        updateProgress()
        delay(2000)
        mappingState = mappingState.copy(
            mappingStatus = "confirmed",
            mappingFinishedState = MappingFinishedState.SUCCESS.code,
        )
        updateProgress()
        // The completion flag is written only after the confirmed state has been published.
        settingsRepository.setMappingCompleted(true)
        true
      }
      else -> {
        mappingState = mappingState.copy(
            mappingStatus = "$result, failed",
            mappingFinishedState = state.element,
        )
        updateProgress()
        false
      }
    }
  }

  /**
   * Runs on every state change, but the toast logic fires only for a final status, which only
   * doWork's result branches set.
   */
  private suspend fun updateProgress() = workDataOf("state" to gson.toJson(mappingState))
      .apply {
        setProgress(this)
        // The establishing toast is dismissed before the outcome toast is shown, so the two never
        // appear together.
        if (mappingState.status == MappingStatus.FAILED) {
          showEstablishingToast()
          showFailureToast()
          delay(200)
        }

        if (mappingState.status == MappingStatus.SUCCESS) {
          showEstablishingToast()
          showSuccessToast()
          delay(200)
        }
      }

  /**
   * The duration is cut to whole seconds, so 2.9 seconds is reported as 2. The V2B state is read
   * again so the finish event reflects the state at the end of the job.
   */
  private suspend fun trackMappingFinished(startedAt: LocalDateTime) {
    val mappingTime = Duration.between(startedAt, LocalDateTime.now())
    v2BState = v2BStateSource().first()
    AnalyticsMessage.trackMappingFinished(
        mappingState.mappingFinishedState,
        mappingTime.seconds.toInt(),
        v2BState.eSim(),
        v2BState.deviceStatus(),
        v2BState.deviceVendor(),
    )
  }

  /**
   * Despite its name, this method only dismisses the establishing toast.
   */
  private fun showEstablishingToast() {
    toastService.removeToast(ToastMessageType.MAPPING_ESTABLISHING_SUBSCRIPTION)
  }

  private fun showEstablishingToastWithAction() {
    toastService.showMessage(
        resources.getString(MappingStrings.mappingEstablishingSubscription),
        { navigateToFeatures() },
        ToastMessageType.MAPPING_ESTABLISHING_SUBSCRIPTION,
    )
  }

  private fun showSuccessToast() {
    toastService.showMessage(
        resources.getString(MappingStrings.mappingSubscriptionSuccess),
        { },
        ToastMessageType.MAPPING_SUBSCRIPTION_SUCCESS)
  }

  private fun showFailureToast() {
    toastService.showMessage(
        resources.getString(MappingStrings.mappingSubscriptionFailed),
        { navigateToFeatures() },
        ToastMessageType.MAPPING_SUBSCRIPTION_FAILED,
    )
  }

  private fun navigateToFeatures() = navigator.navigate(
      V2BFeaturesFragment.newInstance(MappingEntryPoint),
  )

  /**
   * The codes are strings because MappingState stores them as strings and passes them directly to
   * analytics.
   */
  enum class MappingFinishedState(val code: String) {
    SUCCESS("0"),
    BIKE_NOT_CONNECTED("1"),
    NOT_LOGGED_IN("2"),
    TOKEN_TRANSFER_FAILED("3"),
    MAPPING_TIME_OUT("4"),
    MAPPING_IMPOSSIBLE("5")
  }

  /**
   * Gson serializes this class into the "state" progress value. Its property names become the JSON
   * keys, so renaming a property changes the published data.
   */
  data class MappingState(
    val isSecondary: Boolean,
    val vin: String,
    val isConnected: Boolean = false,
    val preconditionCheck: Boolean = false,
    val preconditionError: String = "",
    val token: String = "",
    val token_error: String = "",
    val tokenWasSend: Boolean = false,
    val tokenWasSendStatus: MappingStatus = MappingStatus.NOT_STARTED,
    val lscStatus: String = "",
    val mappingStatus: String = "",
    val status: MappingStatus = MappingStatus.NOT_STARTED,
    val stage: MappingStage = MappingStage.CHECKING_BIKE_CONNECTION,
    val mappingFinishedState: String = MappingFinishedState.BIKE_NOT_CONNECTED.code,
  )

  enum class MappingStatus {
    SUCCESS,
    FAILED,
    ON_GOING,
    NOT_STARTED
  }

  /**
   * Declared in the order in which the steps set the stage.
   */
  enum class MappingStage {
    CHECKING_BIKE_CONNECTION,
    CHECKING_PRECONDITION,
    REQUESTING_TOKEN,
    SENDING_TOKEN_TO_VEHICLE,
    CHECKING_MAPPING_STATUS,
    COMPLETE
  }

  companion object {
    fun create(vin: String, isSecondary: Boolean) = createRequest(vin, isSecondary)

    fun createWorkRequest(vin: String, isSecondary: Boolean) = createRequest(vin, isSecondary)

    /**
     * The keys must match those read in doWork.
     */
    fun createRequest(vin: String, isSecondary: Boolean): OneTimeWorkRequest {
      val data = Data.Builder()
          .putString("param_vin", vin)
          .putBoolean("param_is_secondary", isSecondary)
          .build()

      // The CONNECTED constraint makes WorkManager wait for a network before starting the job. The
      // results are kept for at least 10 seconds after it finishes, and the tag allows the work to
      // be queried or cancelled as a group.
      return OneTimeWorkRequest.Builder(SubscribeMappingWorker::class.java)
          .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
          .keepResultsForAtLeast(
              10L,
              TimeUnit.SECONDS)
          .addTag("mapping_worker_tag")
          .setInputData(data)
          .build()
    }
  }
}

/*
 * The V2B mapping's domain: the backend's token and precondition answers as the feature reads
 * them, the result of the approval check that decides the next step, and the eligibility use
 * cases.
 */
package com.torvatec.connride.feature.v2b.domain

import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckResponse
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenResponse
import kotlinx.coroutines.flow.Flow

/** The mapping token that the backend issues for a bike and role. */
typealias MappingToken = TokenResponse

fun MappingToken.value(): String = token

/** The backend's answer to the precondition check of a mapping. */
typealias PreconditionCheckResult = PreconditionCheckResponse

fun PreconditionCheckResult.status(): String = result

fun PreconditionCheckResult.subscriberCount(): Int = numSubscribers

/** The finished-state code that a refused precondition check reports. */
fun PreconditionCheckResult?.toMappingFinishedState(): String = MAPPING_IMPOSSIBLE_CODE

/** SubscribeMappingWorker.MappingFinishedState.MAPPING_IMPOSSIBLE's code. */
private const val MAPPING_IMPOSSIBLE_CODE = "5"

/** What the approval of a mapping leads to. */
sealed class MappingApprovalResult {
    /** The mapping may start. */
    open class Approved : MappingApprovalResult()
    object Success : Approved()
    object NeedLogin : MappingApprovalResult()
    object NeedBikeConnection : MappingApprovalResult()
    /** The bike is connected through the cradle only, which can't take the token. */
    object OnlyCradleConnection : MappingApprovalResult()
    /** The bike has subscribers already: the rider chooses primary or secondary ownership. */
    object SelectOwnership : MappingApprovalResult()
    /** The account has a mapping of this bike under way or done already. */
    object RepeatMapping : MappingApprovalResult()
    data class Impossible(val reason: String) : MappingApprovalResult()
}

/**
 * Checks what a mapping needs before it starts: a logged-in rider, the bike connected through its
 * head unit, and the backend's precondition check for the bike and role.
 */
class PreconditionsUseCase(
    private val repository: V2BRepository,
    private val loginStatusUseCase: LoginStatusUseCase,
) {
    suspend operator fun invoke(vin: String, isSecondary: Boolean, ownershipAccepted: Boolean): MappingApprovalResult {
        if (!loginStatusUseCase.isLoggedIn()) return MappingApprovalResult.NeedLogin
        if (!IccInfo.isConnected) {
            return if (CradleBikeManager.isConnected()) MappingApprovalResult.OnlyCradleConnection else MappingApprovalResult.NeedBikeConnection
        }
        val precondition = repository.checkPrecondition(vin, isSecondary).getOrElse {
            if (repository.isPreconditionCheckSkipped()) return MappingApprovalResult.Success
            return MappingApprovalResult.Impossible(it.localizedMessage ?: "")
        }
        // A bike with subscribers lets the rider choose the ownership first (as secondary, a primary's bike may follow).
        return when {
            repository.isPreconditionCheckSkipped() -> MappingApprovalResult.Success
            precondition.status() == ALREADY_MAPPED -> MappingApprovalResult.RepeatMapping
            !isSecondary && !ownershipAccepted && precondition.subscriberCount() > 0 -> MappingApprovalResult.SelectOwnership
            precondition.status() == MAPPING_IMPOSSIBLE -> MappingApprovalResult.Impossible(precondition.status())
            else -> MappingApprovalResult.Success
        }
    }

    companion object {
        const val MAPPING_IMPOSSIBLE = "MAPPING_IMPOSSIBLE"
        const val ALREADY_MAPPED = "ALREADY_MAPPED"
    }
}

/** Whether to show the V2B hint for the connected bike, with the bike's VIN. */
interface CheckShowEligibilityUseCase {
    operator fun invoke(): Flow<Pair<Boolean, String?>>
}

/** The rider's "never show again" for the V2B hint. */
class SetNeverShowEligibilityUseCase(private val settingsRepository: V2BFeatureSettingsRepository) {
    operator fun invoke(neverShow: Boolean) = settingsRepository.setHidden(neverShow)
}

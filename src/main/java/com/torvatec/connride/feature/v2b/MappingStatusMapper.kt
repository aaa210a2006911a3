/*
 * The screen that V2BFeatureCalls.approveMapping opens for the approval's result, declared nowhere
 * in the tree: written from that caller and the flow's screens.
 */
package com.torvatec.connride.feature.v2b

import com.torvatec.connride.feature.v2b.domain.MappingApprovalResult

object MappingStatusMapper {
    fun map(result: MappingApprovalResult): Screen = when (result) {
        // the subscription worker runs: its progress
        is MappingApprovalResult.Approved -> MappingStatusScreen
        MappingApprovalResult.NeedLogin, MappingApprovalResult.NeedBikeConnection -> MissingMappingPrerequisitesScreen
        MappingApprovalResult.OnlyCradleConnection -> CradleOnlyErrorScreen
        MappingApprovalResult.SelectOwnership -> SelectOwnershipScreen
        MappingApprovalResult.RepeatMapping -> RepeatMappingScreen()
        is MappingApprovalResult.Impossible -> RepeatMappingScreen(result.reason)
    }
}

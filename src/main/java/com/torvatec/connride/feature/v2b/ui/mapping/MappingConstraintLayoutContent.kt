/*
 * Builds the mapping drawer as three stacked rows (bike connection, confirmation, ready) inside a
 * ConstraintLayout, each row made of an image, a label, a ProgressMilestone and a vertical
 * progress bar. The references of each row are chained to those of the row above, so their order
 * of creation matters. One MappingState drives every milestone icon, indeterminate flag and bar
 * value, compared against the state remembered at first composition. After composition, a
 * SideEffect passes the layout scope to ConstraintSnapshotAction, which seeds start and end or
 * sends later snapshots to channel.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.K_2
import com.torvatec.connride.feature.v2b.MappingDrawables
import com.torvatec.connride.feature.v2b.MappingStrings
import kotlinx.coroutines.channels.Channel

@Suppress("LongMethod")
@Composable
internal fun ConstraintLayoutScope.MappingConstraintLayoutContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    channel: Channel<K_2>,
    start: MutableState<K_2?>,
    end: MutableState<K_2?>,
    imageMarginToProgressBar: Dp,
    progressBarMarginToParent: Dp,
    state: MappingState,
) {

    contentTracker.value = Unit

    // Only an Unknown source is promoted to Content, so a source set elsewhere is never
    // overwritten here.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }

    // The scope is reset before any createRefs call, so every composition hands out its references
    // afresh and in the same order.
    reset()
    val (bikeImage, info, bikeProgressBar, bikeStatus) = createRefs()
    // extra ref to space above bikeImage
    val spaceOnTop = createRef()
    // The spacer is pinned to the parent top at headerHeight plus 18dp, and the bike image is
    // constrained below it, which keeps the first row clear of the header.
    Spacer(Modifier.height(headerHeight + 18.dp).fillMaxWidth().constrainAs(spaceOnTop, ParentConstraint))

    Image(
        painterResource(MappingDrawables.bikeConnection),
        contentDescription = "bike connection image",
        modifier = Modifier.constrainAs(
            bikeImage,
            BikeImageConstraint(spaceOnTop, bikeProgressBar, imageMarginToProgressBar)
        ).fillMaxWidth(),
        contentScale = ContentScale.b()
    )

    mappingLabel(
        modifier = Modifier.constrainAs(info, ProgressConstraint(bikeImage, bikeProgressBar, imageMarginToProgressBar)),
        text = stringResource(MappingStrings.mappingDrawerBikeMappingProgressInfoTitle)
    )
    // state at first composition
    val previousState = remember { state }
    val isBikeIndeterminate = state is MappingState.Bike && state.isIndeterminate()
    // showIcon relies on MappingState's ordering: the icon appears only for states that compare
    // above a Bike stage at 100f.
    ProgressMilestone(
        modifier = Modifier.constrainAs(bikeProgressBar, IndicatorConstraint(info, progressBarMarginToParent))
            .zIndex(1f),
        showIcon = state > MappingState.Bike(100f),
        isIndeterminate = isBikeIndeterminate
    )
    // Only a determinate Bike state feeds its own progress; an indeterminate Bike or any other
    // state shows a full bar (1f).
    val bikeProgress = if (state is MappingState.Bike && !state.isIndeterminate()) state.progress else 1f
    // The flag is remembered across recompositions and set to true by ShowAction when the bar
    // fires its errorAction; confirmProgress reads it below.
    val isBikeErrorDialogVisible = remember { mutableStateOf(false) }

    VerticalLinearProgressIndicator(
        progress = bikeProgress,
        modifier = Modifier.constrainAs(bikeStatus, StatusConstraint(bikeImage, bikeProgressBar)),
        color = if (isBikeIndeterminate) MaterialTheme.colors.d() else MaterialTheme.colors.j(),
        strokeWidth = 3.dp,
        errorAction = ShowAction(isBikeErrorDialogVisible),
    )

    // The second row's references are created after the first row's because its image hangs below
    // the first row's label.
    val (confirmImage, confirmInfo, confirmProgressBar, confirmStatus) = createRefs()

    Image(
        painterResource(MappingDrawables.mappingConfirmation),
        contentDescription = "mapping confirmation image",
        modifier = Modifier.constrainAs(
            confirmImage,
            ConfirmImageConstraint(info, confirmProgressBar, imageMarginToProgressBar)
        ).fillMaxHeight(),
        contentScale = ContentScale.b()
    )

    mappingLabel(
        modifier = Modifier.constrainAs(
            confirmInfo,
            ConfirmProgressConstraint(confirmImage, confirmProgressBar, imageMarginToProgressBar)
        ),
        text = stringResource(MappingStrings.mappingDrawerConfirmationInfoTitle)
    )

    val isConfirmIndeterminate = state is MappingState.Confirm && state.isIndeterminate()
    ProgressMilestone(
        modifier = Modifier.constrainAs(confirmProgressBar, ConfirmStatusConstraint(confirmInfo, progressBarMarginToParent))
            .zIndex(1f),
        showIcon = state > MappingState.Confirm(100f),
        isIndeterminate = isConfirmIndeterminate
    )

    // The confirm bar reads 0f when the state differs from the one remembered at first composition
    // and the bike error dialog is not shown, or when the state compares below Confirm(0f). For
    // example, if the first state was Bike and it is now Confirm, the bar shows 0f unless that
    // dialog is visible. Otherwise, a determinate Confirm gives its progress and anything else
    // gives 1f.
    val confirmProgress = if (((state != previousState) && !isBikeErrorDialogVisible.value)
        || state < MappingState.Confirm(0f)
    ) {
        0f
    } else {
        if (state is MappingState.Confirm && !state.isIndeterminate()) state.progress else 1f
    }

    val isConfirmErrorDialogVisible = remember { mutableStateOf(false) }
    VerticalLinearProgressIndicator(
        progress = confirmProgress,
        modifier = Modifier.constrainAs(
            confirmStatus,
            LinkConstraint(bikeProgressBar, confirmProgressBar)
        ),
        color = if (isConfirmIndeterminate) MaterialTheme.colors.d() else MaterialTheme.colors.j(),
        errorAction = ShowAction(isConfirmErrorDialogVisible),
    )

    val (readyImage, readyInfo, readyProgressBar, readyStatus) = createRefs()

    Image(
        painterResource(MappingDrawables.mappingReady),
        contentDescription = "mapping ready image",
        modifier = Modifier.constrainAs(
            readyImage,
            ImageConstraint(confirmInfo, readyProgressBar, imageMarginToProgressBar)
        ).fillMaxHeight(), contentScale = ContentScale.d()
    )

    mappingLabel(
        modifier = Modifier.constrainAs(
            readyInfo,
            ReadyProgressConstraint(readyImage, readyProgressBar, imageMarginToProgressBar)
        ),
        text = stringResource(MappingStrings.mappingDrawerReadyProgressIndicatorTitle)
    )

    val isReadyIndeterminate = state is MappingState.Ready && state.isIndeterminate()
    // The ready milestone keys on equality with Idle rather than on ordering, unlike the two
    // milestones above.
    ProgressMilestone(
        modifier = Modifier.constrainAs(readyProgressBar, ReadyIndicatorConstraint(readyInfo, progressBarMarginToParent))
            .zIndex(1f),
        showIcon = state == MappingState.Idle,
        isIndeterminate = isReadyIndeterminate
    )
    // This is the same rule as confirmProgress, but it is gated by the confirm error dialog and
    // compared against Ready(0f).
    val readyProgress = if ((state != previousState && !isConfirmErrorDialogVisible.value)
        || state < MappingState.Ready(0f)
    ) {
        0f
    } else {
        if (state is MappingState.Ready && !state.isIndeterminate()) state.progress else 1f
    }
    // The last bar has no errorAction and keeps the default stroke width.
    VerticalLinearProgressIndicator(
        progress = readyProgress,
        modifier = Modifier.constrainAs(
            readyStatus,
            ReadyStatusConstraint(confirmProgressBar, readyProgressBar)
        ),
        color = if (isReadyIndeterminate) MaterialTheme.colors.d() else MaterialTheme.colors.j()
    )

    // SideEffect runs after every successful composition, so the constraint snapshot is taken only
    // once all rows above are constrained.
    SideEffect(ConstraintSnapshotAction(this, start, end, channel))
}

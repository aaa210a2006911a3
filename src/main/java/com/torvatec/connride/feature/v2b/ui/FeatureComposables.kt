/*
 * The contents of V2BFeaturesFragment's screens and what its graph reads, declared nowhere in the
 * tree: written from the fragment, in the plainest working form (a title, a text, the flow's
 * buttons). The screens move through the fragment's ScreenNavigator.
 */
package com.torvatec.connride.feature.v2b.ui

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.torvatec.connride.R
import com.torvatec.connride.feature.v2b.ApproveMappingScreen
import com.torvatec.connride.feature.v2b.DataProtectionScreen
import com.torvatec.connride.feature.v2b.FeaturesListScreen
import com.torvatec.connride.feature.v2b.MappingInfoScreen
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.Screen
import com.torvatec.connride.feature.v2b.ScreenNavigator
import org.koin.java.standalone.KoinJavaComponent

/** The fragment that hosts the flow. */
val LocalFragment = staticCompositionLocalOf<Fragment> { error("no V2B fragment") }

/** The fragment's arguments (V2BFeaturesFragment.newInstance's keys). */
val LocalArguments = staticCompositionLocalOf { Bundle() }

/** The owner of the view models that the flow's screens share: the hosting fragment. */
object LocalViewModelStoreOwner2 {
    val current: ViewModelStoreOwner
        @Composable get() = LocalFragment.current
}

typealias ScreenContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

object FeatureComposables {
    private val navigator get() = KoinJavaComponent.get(ScreenNavigator::class.java)

    /** The root: opens the screen the fragment was started with (the features list when none). */
    fun initialContent(): ScreenContent = {
        val start = LocalArguments.current.getSerializable("start_destination_key") as? Screen ?: FeaturesListScreen
        LaunchedEffect(start) { navigator.pushForward(start) }
    }

    fun startMappingContent(): ScreenContent = {
        Page(R.string.v2bStartMappingTitle, R.string.v2bStartMappingText) {
            FlowButton(R.string.v2bStartMappingApprove) { navigator.pushForward(ApproveMappingScreen) }
            FlowButton(R.string.v2bMappingInfo) { navigator.pushForward(MappingInfoScreen) }
            FlowButton(R.string.v2bDataProtection) { navigator.pushForward(DataProtectionScreen) }
        }
    }

    fun mappingInfoContent(): ScreenContent = {
        Page(R.string.v2bMappingInfo, R.string.v2bMappingInfoText) {}
    }

    fun mappingResultContent(): ScreenContent = {
        Page(MappingStrings.title, MappingStrings.mappingSubscriptionSuccess) {
            FlowButton(MappingStrings.close) { navigator.navigateBack() }
        }
    }

    /** The subscription worker's progress, and once it has ended its result, as the work's state tells it. */
    fun mappingStatusContent(): ScreenContent = {
        val context = LocalContext.current
        val work by remember { WorkManager.getInstance(context).getWorkInfosForUniqueWorkFlow("mapping_worker_name") }.collectAsState(emptyList())
        val text = when (work.lastOrNull()?.state) {
            WorkInfo.State.SUCCEEDED -> MappingStrings.mappingSubscriptionSuccess
            WorkInfo.State.FAILED -> MappingStrings.mappingSubscriptionFailed
            else -> MappingStrings.mappingEstablishingSubscription
        }
        Page(MappingStrings.mappingDrawerBikeMappingProgressInfoTitle, text) {
            FlowButton(MappingStrings.close) { navigator.navigateBack() }
        }
    }

    /** The features list's entry: the mapping. */
    fun buttonLabel(): @Composable RowScope.() -> Unit = { Text(stringResource(R.string.v2bStartMappingTitle)) }

    @Composable
    private fun Page(title: Int, text: Int, buttons: @Composable () -> Unit) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(title))
            Text(stringResource(text), Modifier.padding(vertical = 8.dp))
            buttons()
        }
    }

    @Composable
    internal fun FlowButton(label: Int, onClick: () -> Unit) {
        Button(onClick, Modifier.fillMaxWidth().padding(vertical = 4.dp)) { Text(stringResource(label)) }
    }
}

package com.torvatec.connride.feature.v2b

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.torvatec.connride.R
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The V2B feature as the app loads it (FeatureId.V2B): its settings page, as the More tab's feature list opens it. */
@RunWith(RobolectricTestRunner::class)
class V2BFromStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = TabScreens.close()

    /** The Compose nodes (merged as a button's label is) of the screens under [view]. */
    private fun nodes(view: View): List<SemanticsNode> =
        TabScreens.views(view).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun node(view: View, text: String) =
        nodes(view).firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    @Test
    fun thePageOfTheLoadedFeatureOffersTheMappingWhichLeadsToItsStart() {
        assertEquals("V2B", Features.instance.getFeatureLabel(FeatureId.V2B))
        val page = TabScreens.open(Features.instance.getSettingsFragment(FeatureId.V2B)!!)
        // The first screen, the features list: its one entry, the mapping.
        val mapping = app.getString(R.string.v2bStartMappingTitle)
        waitFor("features list shown") { TabScreens.settle(1); node(page.requireView(), mapping) != null }
        node(page.requireView(), mapping)!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The mapping's start: what it does and its button to connect.
        waitFor("mapping start shown") { TabScreens.settle(1); node(page.requireView(), app.getString(R.string.v2bStartMappingApprove)) != null }
    }
}

/*
 * Checks under Robolectric, with a plain Application and the app theme, that the numeric resource
 * ids held in the app's id holder objects name resources of the type their readers expect. The
 * first test maps each id to its expected type name and asks Resources for each, then loads a
 * font, a fraction and a layout by id. The second formats a string, reads a unit text and resolves
 * a theme attribute through the same holders.
 */
package com.torvatec.connride

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.torvatec.cnrd.feature.conhub.ConHubDimens
import com.torvatec.cnrd.feature.conhub.ConHubIds
import com.torvatec.cnrd.feature.conhub.ConHubStrings2
import com.torvatec.connride.feature.dirc.DircColorIds
import com.torvatec.connride.feature.dirc.DircDrawableIds
import com.torvatec.connride.feature.dirc.DircIntIds
import com.torvatec.connride.feature.dirc.DircStringIds
import com.torvatec.connride.lin.service.DrawableIds
import com.torvatec.connride.lin.service.LayoutIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceHoldersTest {
    /**
     * resolveAttribute reads from context.theme, so AppTheme is applied once here for every test.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.AppTheme) }
    private val resources = context.resources

    @Test
    fun numericIdsWrittenInTheCodeNameResourcesOfTheTypeTheirReadersUse() {
        val expected = mapOf(
            ResIdTable.resLowerA to "id", ViewIds.firstId to "font", FractionIds.cardAlphaDefault to "fraction",
            ConHubIds.settingsLayoutA to "color", DircColorIds.colorIdThree to "color", ConHubDimens.settingsDimen to "dimen",
            DircDrawableIds.drawableIdOne to "drawable", DrawableIds.ICON to "drawable", LayoutIds.SMALL_OVERLAY to "layout",
            DircIntIds.intIdOne to "menu", ConHubStrings2.settingsTitleString to "style", DircStringIds.stringIdTwo to "style"
        )
        // The failure message is the id as eight hex digits, so a mismatch names the id that went
        // wrong; getResourceTypeName throws for an id that names no resource.
        expected.forEach { (id, type) -> assertEquals("0x%08x".format(id), type, resources.getResourceTypeName(id)) }
        assertNotNull(ResourcesCompat.getFont(context, ViewIds.secondId))
        // Base and parent base are both 1, so the stored fraction comes back unscaled; either 100%
        // or 100%p yields 1f.
        assertEquals(1f, resources.getFraction(FractionIds.cardAlphaElevated, 1, 1))
        val overlay = LayoutInflater.from(context).inflate(LayoutIds.SMALL_OVERLAY, null) as ViewGroup
        // Inflated with no parent, so only the child count of the root is checked.
        assertEquals(5, overlay.childCount)
    }

    @Test
    fun holdersGiveTextsFormatArgumentsAndThemeColours() {
        // The id must take one format argument; the text is only checked to contain it, not for
        // its wording.
        assertTrue(resources.getString(StringResources.TRIAL_PERIOD_DAYS_LEFT, "12").contains("12"))
        assertEquals("km/h", resources.getString(StringResources.SID_CE_CR_APP_UNIT_KILOMETER_PER_HOUR))
        val routeColour = android.util.TypedValue()
        // resolveAttribute returns false when the theme set above holds no value for the
        // attribute.
        assertTrue(context.theme.resolveAttribute(com.torvatec.cnrd.feature.cradle.CradleResourceIds.fourthResourceId, routeColour, true))
    }
}

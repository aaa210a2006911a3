package com.torvatec.connride.ui.weather

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.databinding.WeatherCardBinding
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.status.StatusFragment
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.waitFor
import java.text.DateFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BackendServer

/**
 * The weather now, as the Status tab's weather card opens it, from the replacement server's forecast for the phone's
 * position; before a forecast comes, the card tells why (before the first fix, that it is loading).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NavigationFromStartTest.LocatedApp::class)
class WeatherDetailsTest {

    private var backend: BackendServer? = null

    @After
    fun stop() {
        TabScreens.close()
        backend?.close()
    }

    @Test
    fun theWeatherCardOpensTheWeatherNowAndTheNextDays() {
        setUpStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = (main.getTabFragment(TabPage.TAB_PAGE_STATUS) as StatusFragment).requireView()
        val locations = main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val atMarienplatz = { provider: String ->
            shadowOf(locations).simulateLocation(Location(provider).apply {
                latitude = 48.1372; longitude = 11.5755; time = System.currentTimeMillis()
            })
        }
        fun weatherCard(): WeatherCardBinding? {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val cards = root.findViewById<RecyclerView>(R.id.status_tab_recycler_view)!!
            return (0 until cards.childCount).map { cards.getChildViewHolder(cards.getChildAt(it)) }
                .firstOrNull { it.itemViewType == CardType.CARD_ITEM_TYPE_WEATHER.ordinal }
                ?.let { DataBindingUtil.getBinding<WeatherCardBinding>(it.itemView) }
        }
        // Before the phone's first fix, the card tells that the weather is loading.
        waitFor("the card's loading weather") {
            weatherCard()?.weatherPlace?.let { it.isShown && it.text.toString() == main.getString(R.string.weather_loading) } == true
        }
        // While the weather service does not answer, the card tells that no forecast came.
        waitFor("the card's empty weather") {
            atMarienplatz(LocationManager.NETWORK_PROVIDER)
            weatherCard()?.weatherPlace?.let { it.isShown && it.text.toString() == main.getString(R.string.weather_empty) } == true
        }
        // Once it answers, the phone's next fix (its GPS's) brings the card the forecast.
        backend = BackendServer(8089)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        var weather: WeatherCardBinding? = null
        waitFor("the forecast") {
            atMarienplatz(LocationManager.GPS_PROVIDER)
            weather = weatherCard()
            weather?.lifecycleVM?.forecast?.value != null
        }

        // A tap on the card opens the weather: the place, the first hour's temperature, then each next day's date and range.
        weather!!.card.performClick()
        TabScreens.settle()
        val details = TabScreens.find<WeatherDetailsFragment>(main.supportFragmentManager)!!.requireView()
        val forecast = weather!!.lifecycleVM!!.forecast.value!!
        waitFor("the weather shown") { atMarienplatz(LocationManager.NETWORK_PROVIDER); details.requireViewById<TextView>(R.id.weather_city).text.isNotBlank() }
        assertEquals("${forecast.hourItems[0].temperature!!.valueIn(TemperatureUnit.CELSIUS)}°C", details.requireViewById<TextView>(R.id.weather_temperature).text.toString().replace(" ", ""))
        val nextDay = details.requireViewById<TextView>(R.id.weather_forecast_0).text.toString()
        assertTrue(nextDay, nextDay.startsWith(DateFormat.getDateInstance(DateFormat.SHORT).format(forecast.dayItems[1].date)))
    }
}

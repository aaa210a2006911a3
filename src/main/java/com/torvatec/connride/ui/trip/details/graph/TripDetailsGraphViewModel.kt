/*
 * Exposes the selected graph values and flags for the trip details graph and formats its date and
 * distance captions. The first two entries of the stored selection become the two graph values,
 * and the flags come straight from the use case. updateTexts fills the caption LiveData from a
 * trip item whenever it is called.
 */
package com.torvatec.connride.ui.trip.details.graph

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.domain.trip.graph.GraphSelectorViewModel
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.UnitFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.ui.trip.details.TripDetailsItem
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import java.text.DateFormat

/**
 * View model for the trip details graph.
 *
 * @param selectedGraphValuesUseCase Graph values selector use case.
 */
class TripDetailsGraphViewModel(
    selectedGraphValuesUseCase: GraphSelectorViewModel
) : ViewModel() {
    private val selectedValues: LiveData<List<GraphSelectorRaceStatsType>> =
        selectedGraphValuesUseCase.execute()

    /**
     * Null when the selection has fewer entries; for example, a one-item list gives a null second
     * value.
     */
    val firstSelectedGraphValue = selectedValues.map2 { it?.getOrNull(0) }
    val secondSelectedGraphValue = selectedValues.map2 { it?.getOrNull(1) }

    val isDistanceChecked: LiveData<Boolean> =
        selectedGraphValuesUseCase.firstFlag
    val isDateChecked: LiveData<Boolean> =
        selectedGraphValuesUseCase.secondFlag

    /**
     * Both stay null until updateTexts sets them; they are set through value, so updateTexts must
     * run on the main thread.
     */
    val distanceText: MutableLiveData<String?> = LiveDataFactory.newMutableLiveData()
    val dateText: MutableLiveData<String?> = LiveDataFactory.newMutableLiveData()

    fun openGraphSelector(context: Context) {
        context.startActivity(Intent(context, TripDetailsGraphSelectorActivity::class.java))
    }

    fun updateTexts(
        resources: Resources,
        raceStatData: TripDetailsItem,
        fullDistance: TripDistance,
        distanceUnit: DistanceUnit?
    ) {
        // A missing date leaves the previous date text unchanged, and a missing unit likewise
        // leaves the distance text unchanged.
        raceStatData.date?.let {
            // Uses the short date style and the default time style of the default locale, joined
            // as "date | time".
            val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
            val timeFormat = DateFormat.getTimeInstance()

            val date = dateFormat.format(it)
            val time = timeFormat.format(it)

            dateText.value = "$date | $time"
        }

        distanceUnit?.let {
            val distance = raceStatData.distance

            // The trip item's distance is shown without a unit, followed by the full distance with
            // its unit, as "distance | full distance unit".
            distanceText.value = "${DistanceFormatter(resources).formatDistance(distance, it, showUnit = false)} | " +
                    DistanceFormatter(resources).formatDistance(fullDistance, it)
        }
    }
}

package com.torvatec.connride.utils

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import java.util.Calendar

/**
 * Functions to determine if it's day or night at a location.
 */
object DayNightUtil {
    // day or night
    enum class DayNight {
        DAY, NIGHT
    }

    /**
     * Get day or night depending on sunrise and sunset and present time.
     *
     * If there is no SunRiseSet time possible (like polar days or nights),
     * a static rule is employed using 20.3 and 21.9 as transition dates:
     *  - latitude > 0: DAY for 20.3. <= time <= 21.9., NIGHT otherwise
     *  - latitude <= 0: NIGHT for 20.3. <= time <= 21.9., DAY otherwise
     *
     * @param time Current time to check against.
     * @param latitude Latitude of the point in question.
     * @param longitude Longitude of the point in question.
     */
    fun getDayNight(time: Calendar, latitude: Double, longitude: Double): DayNight {
        val sunRiseSet = SunriseSunsetCalculator(Location(latitude, longitude), time.timeZone)
        val sunNoon = sunRiseSet.getCivilSunriseCalendarForDate(time)
        val sunMidnight = sunRiseSet.getCivilSunsetCalendarForDate(time)
        val sunRise = sunRiseSet.getOfficialSunriseCalendarForDate(time)
        val sunSet = sunRiseSet.getOfficialSunsetCalendarForDate(time)
        // possible sunrise and sunset exist (normal climate zone)
        // day lasts from the mean of the first and third time to the mean of the second and fourth time
        if (sunNoon != null && sunMidnight != null && sunRise != null && sunSet != null) {
            // With the first value at 12:00 and the third at 06:00, dayStart is 09:00. With the
            // fourth at 18:00 and the second at 24:00, dayEnd is 21:00. Both bounds count as DAY.
            val dayStart = (sunNoon.timeInMillis + sunRise.timeInMillis) / 2
            val dayEnd = (sunSet.timeInMillis + sunMidnight.timeInMillis) / 2
            return if (dayStart <= time.timeInMillis && time.timeInMillis <= dayEnd) {
                DayNight.DAY
            } else {
                DayNight.NIGHT
            }
        }

        // here no time from sunRiseSet is possible, because of polar day or polar night
        // probably in (sub)-arctic or (sub)-antarctic regions
        // just show day or night based on summer time and latitude
        val summerStart = Calendar.getInstance(time.timeZone)
        // Calendar.set(year, month, day) keeps the time of day from getInstance, so each boundary
        // falls at the current clock time on that date, not at midnight. Both ends of the range
        // are inclusive.
        summerStart.set(time.get(Calendar.YEAR), Calendar.MARCH, 20)
        val summerEnd = Calendar.getInstance(time.timeZone)
        summerEnd.set(time.get(Calendar.YEAR), Calendar.SEPTEMBER, 21)
        return if (time.timeInMillis in summerStart.timeInMillis..summerEnd.timeInMillis) {
            // A latitude of exactly 0 takes the southern branch.
            if (latitude > 0) {
                DayNight.DAY
            } else {
                DayNight.NIGHT
            }
        } else {
            if (latitude > 0) {
                DayNight.NIGHT
            } else {
                DayNight.DAY
            }
        }
    }
}

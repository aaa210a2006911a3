package timerange

/** A span of time from [start] to [end], both in milliseconds since the epoch. */
data class TimeRange(val start: Long, val end: Long)

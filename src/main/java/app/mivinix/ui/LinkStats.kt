package app.mivinix.ui

import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * The rolling window of ping round-trips, and the bars derived from it.
 * A `null` sample is a ping that got no answer.
 */
data class LinkStats(val samples: List<Long?> = emptyList()) {

    /** The answered samples only. */
    private val answered: List<Long>
        get() = samples.filterNotNull()

    /** Round-trip, or `null` — lost beat without an answer. */
    val last: Long?
        get() = samples.lastOrNull()

    /** Average over the answers only: losses do not move the number. */
    val average: Long?
        get() = answered.takeIf { it.isNotEmpty() }?.average()?.roundToLong()

    /** Jitter: the mean jump between consecutive answers. Over the answers only, as
     *  [average] is. */
    val jitter: Long?
        get() = answered
            .zipWithNext { a, b -> abs(a - b) }
            .takeIf { it.isNotEmpty() }?.average()?.roundToLong()

    /** How many in the window got no answer. */
    val lost: Int
        get() = samples.count { it == null }

    /**
     * Appends even a null (lost) sample, then keeps the newest WINDOW; the thirteenth add drops
     * the oldest.
     */
    fun add(ms: Long?): LinkStats = LinkStats((samples + ms).takeLast(WINDOW))

    /**
     * The bar count: 0 when not connected, `null` before the first sample, otherwise
     * 1..4 from the last round-trip, one less on high jitter or repeated losses.
     */
    fun bars(connected: Boolean): Int? {
        if (!connected) return 0
        if (samples.isEmpty()) return null // first beat: no verdict yet
        val last = last ?: return 1 // it was asked, it did not answer

        // Thresholds in ms: 149 gives 4, 150 gives 3, 600 or more gives 1. With last 200 and
        // jitter 160 the result is 3 - 1 = 2, and a last of 700 stays at 1.
        val byDelay = when {
            last < 150 -> 4
            last < 300 -> 3
            last < 600 -> 2
            else -> 1
        }
        // Jitter or losses step the count down by one.
        return (byDelay - if ((jitter ?: 0) > 150 || lost >= 2) 1 else 0).coerceAtLeast(1)
    }

    companion object {
        /** Samples kept: 12 pings of [INTERVAL_MS], one minute. */
        const val WINDOW = 12

        /**
         * Five seconds apart; times WINDOW this spans 60 000 ms.
         */
        const val INTERVAL_MS = 5000L
    }
}

package app.mivinix.ui

import kotlin.comparisons.compareValues

/** Orders pairs by their second element. */
private class SortedBySecondComparator<T> : Comparator<Pair<T, String>> {
    /**
     * Plain String order, case-sensitive, so "Z" sorts before "a".
     */
    override fun compare(
        o1: Pair<T, String>,
        o2: Pair<T, String>,
    ): Int = compareValues(o1.second, o2.second)
}

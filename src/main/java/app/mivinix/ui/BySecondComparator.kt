package app.mivinix.ui

import kotlin.comparisons.compareValues

/** Orders pairs by their second element. */
private class BySecondComparator<T> : Comparator<Pair<T, String>> {
    /**
     * Plain String order, case-sensitive, so "Z" sorts before "a".
     */
    override fun compare(
        a: Pair<T, String>,
        b: Pair<T, String>,
    ): Int = compareValues(a.second, b.second)
}

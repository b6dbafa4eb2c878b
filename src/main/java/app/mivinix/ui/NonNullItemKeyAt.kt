package app.mivinix.ui

/** Key for the item at list index [i], delegating to [key]. */
private class NonNullItemKeyAt(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    /**
     * Throws for an index outside items; keys should be unique per item.
     */
    override fun invoke(i: Int) = key(items[i])
}

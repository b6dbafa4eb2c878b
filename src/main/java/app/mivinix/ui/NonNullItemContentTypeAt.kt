package app.mivinix.ui

/** Content-type key for the item at list index [i], delegating to [contentType]. */
private class NonNullItemContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    /**
     * Throws for an index outside items; a null result is allowed.
     */
    override fun invoke(i: Int) = contentType(items[i])
}

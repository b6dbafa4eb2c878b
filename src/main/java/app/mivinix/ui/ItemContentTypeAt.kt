package app.mivinix.ui

/** Content-type key for the item at list index, delegating to [contentType]. */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or the lookup throws; a null result is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package app.mivinix.ui

/** Key for the item at list index, delegating to [key]. */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or the lookup throws; keys should be unique per item.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

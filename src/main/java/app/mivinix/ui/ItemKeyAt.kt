package app.mivinix.ui

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

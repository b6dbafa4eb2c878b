/*
 * Turns an item-based key function into an index-based one by reading items[index] first.
 */
package app.mivinix.ui

private class ItemKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : Function1<@ParameterName("index") Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}

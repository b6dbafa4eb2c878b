/*
 * Turns an item-based content-type function into an index-based one by looking the item up in
 * items.
 */
package app.mivinix.ui

private class ItemContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : Function1<@ParameterName("index") Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

/*
 * Adapts an item content-type function to index lookup over the shared list.
 */
package app.mivinix.ui

private class MessageContentType(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}

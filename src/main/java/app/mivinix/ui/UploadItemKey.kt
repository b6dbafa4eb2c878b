/*
 * Adapts an item key function to index lookup over the shared list.
 */
package app.mivinix.ui

private class UploadItemKey(
  private val key: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}

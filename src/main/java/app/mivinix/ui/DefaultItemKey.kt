package app.mivinix.ui

// Returns null for every item.
private object DefaultItemKey : (Any?) -> Any? {
  /**
   * A null key makes the lazy list key the item by its position.
   */
  override fun invoke(item: Any?): Any? {
    return null
  }
}

package app.mivinix.ui

// Returns null for every item.
private object DefaultContentType : (Any?) -> Any? {
  /**
   * A null content type groups every item together for reuse.
   */
  override fun invoke(item: Any?): Any? {
    return null
  }
}

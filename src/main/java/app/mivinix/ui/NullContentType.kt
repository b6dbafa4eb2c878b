package app.mivinix.ui

/** Default content type: null for every item. */
private object NullContentType : (Any) -> Any? {
    /**
     * Every item gets the same null content type, none set apart.
     */
    override fun invoke(item: Any) = null
}

package app.mivinix.ui

/** Default content type: null for every item. */
private object NullItemKey : (Any) -> Any? {
    /**
     * Every item gets the same null content type, none set apart.
     */
    override fun invoke(it: Any) = null
}

package app.mivinix.ui

// Default content type for list items: always null.
private object NullItemKey : Function1<Any?, Any?> {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}

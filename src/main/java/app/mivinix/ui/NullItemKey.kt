package app.mivinix.ui

/** Default item lambda that yields null for every item; as the default content type, every
 *  item shares one content type. */
object NullItemKey : (Any?) -> Any? {
    /**
     * Stateless singleton, so one shared instance can serve as the default.
     */
    override fun invoke(item: Any?): Any? = null
}

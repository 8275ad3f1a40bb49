package `in`.fenlavik.app

/**
 * Returns null for any item, so no item gets a distinct content type.
 */
object NativeSocialNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

package `in`.fenlavik.app

/**
 * Returns null for any item, so no item gets a distinct content type.
 */
object NativeSocialNullContentType : Function1<Any?, Nothing?> {
    operator override fun invoke(item: Any?): Nothing? {
        return null
    }
}

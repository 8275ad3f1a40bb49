package `in`.fenlavik.app

/**
 * Every item maps to null, whatever value is passed in.
 */
object DiscoverScreenItemKey : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? = null
}

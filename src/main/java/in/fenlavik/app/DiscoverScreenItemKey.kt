/*
 * Maps every item, of any type, to null, ignoring its value.
 */
package `in`.fenlavik.app

object DiscoverScreenItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

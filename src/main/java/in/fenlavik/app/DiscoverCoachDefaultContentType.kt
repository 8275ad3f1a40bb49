/*
 * Content-type function that returns null for every item given to it.
 */
package `in`.fenlavik.app

internal object DiscoverCoachDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}

/*
 * Maps every item to a null key, whatever the item is.
 */
package `in`.fenlavik.app

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

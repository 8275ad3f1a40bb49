/*
 * Maps every item to a null key, whatever the item is.
 */
package `in`.fenlavik.app

object DefaultListItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

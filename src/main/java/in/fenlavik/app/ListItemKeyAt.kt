/*
 * Looks up an item by index and returns its key.
 */
package `in`.fenlavik.app

class ListItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Looks up an item by index and returns its content type.
 */
package `in`.fenlavik.app

class ListItemContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

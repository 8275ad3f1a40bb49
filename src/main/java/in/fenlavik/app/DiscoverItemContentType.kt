/*
 * Applies contentType to the item at a given index, for any item type.
 */
package `in`.fenlavik.app

private class DiscoverItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}

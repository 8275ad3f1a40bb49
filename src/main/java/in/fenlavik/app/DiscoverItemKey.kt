/*
 * Applies key to the item at a given index, for any item type.
 */
package `in`.fenlavik.app

private class DiscoverItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
